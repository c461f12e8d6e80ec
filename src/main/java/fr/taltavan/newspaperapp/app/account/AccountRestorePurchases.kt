/*
 * Draws a tappable card for restoring purchases: a gray rounded panel that stacks a decorative
 * image, a small colored badge, and an icon with a label. A transparent button is laid over all of
 * it and calls viewModel.restorePurchases(mainActivity) when tapped. A Box draws its children in
 * declaration order, so the button comes last and sits on top, which lets it catch taps anywhere
 * on the card.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun AccountRestorePurchases(viewModel: NewspaperViewModel, mainActivity: MainActivity) {
    // The card is 104dp tall and the button below is also 104dp, so the button covers the card
    // exactly; change both heights together. The background comes after the padding, so the gray
    // rounded area sits inside the 16dp side margins.
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .background(
                color = colorResource(id = R.color.grayLight),
                shape = RoundedCornerShape(12.dp)
            )
            .height(104.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // This image is decorative, so contentDescription is null and accessibility services skip
        // it. Being declared first, it is drawn behind everything else.
        Image(
            painter = painterResource(R.drawable.ic_mask_time),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterEnd)
        )

        // Modifier order matters here: the 8dp padding comes before clip and background. That
        // insets the colored badge 8dp from the card's top-right corner, and it leaves 32 - 2×8 =
        // 16dp of colored height for the text.
        Box(
            modifier = Modifier
                .height(32.dp)
                .wrapContentWidth()
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(
                    color = colorResource(id = R.color.colorPrimary)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.string.already_subscribed_bar),
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 10.sp,
                fontFamily = poppinsFontSemiBold
            )
        }

        // The padding is applied before alignment, so the icon and label keep 16dp clear of the
        // card's left edge while staying vertically centered.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 16.dp)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
                // Unlike the background image, this icon has a content description, so
                // accessibility services announce it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_red_time),
                    contentDescription = "time icon",
                    tint = colorResource(id = R.color.colorPrimary)
                )
                
                Text(
                    text = stringResource(R.string.restore_my_purchases),
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(R.color.grayDark),
                    fontSize = 14.sp,
                    fontFamily = poppinsFontSemiBold
                )
        }

        // Transparent button covering the whole card so that any tap restores purchases
        Button(
            onClick = { viewModel.restorePurchases(mainActivity) },
            Modifier
                .fillMaxWidth()
                .height(104.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
            ),
            content = {}
        )
    }
}

/**
 * The preview passes in newly built NewspaperViewModel and MainActivity objects only because the
 * composable needs them. Rendering the preview never triggers onClick.
 */
@Preview(showBackground = true)
@Composable
fun AccountRestorePurchasesPreview() {
    AccountRestorePurchases(NewspaperViewModel(), MainActivity())
}
