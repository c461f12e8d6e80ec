/*
 * Draws two stacked full-width buttons: a "try for free" button on top and a "buy today's edition"
 * button with its price below. Each button is a Box that layers a background image, a label, and a
 * transparent Material Button that receives the click. ConstraintLayout places the second box
 * relative to the first. The price text is read from the view model, and both clicks go to lambdas
 * supplied by the caller.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun BuyTryFreeButtons(
    modifier: Modifier,
    onClickBuy: () -> Unit,
    onClickTryFree: () -> Unit,
    viewModel: NewspaperViewModel
) {
    ConstraintLayout(
        modifier = modifier.fillMaxWidth()
    ) {
        // Destructuring createRefs gives one constraint reference per box; the names, not the
        // order, tie each reference to its box.
        val (buyButton, tryForFreeButton) = createRefs()
        Box(
            Modifier.fillMaxWidth()
                .height(36.dp)
                .constrainAs(tryForFreeButton) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The 8dp top margin leaves space above the stack, so the try-free box starts
                    // 8dp below the parent's top.
                    top.linkTo(parent.top, margin = 8.dp)
                },
            contentAlignment = Alignment.Center
        ) {
            // Box draws its children in declaration order, so the image is the bottom layer and
            // the later Button ends up on top, where it receives the touches.
            Image(
                painter = painterResource(R.drawable.try_free_button_background),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth(),
            )
            Text(text = stringResource(R.string.try_for_free),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
            // Transparent button laid over the background image to catch clicks
            Button(
                onClick = onClickTryFree,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) { }
        }
        Box(
            Modifier.fillMaxWidth()
                .height(36.dp)
                .constrainAs(buyButton) {
                    // The buy box hangs off the try-free box's bottom edge, so moving or resizing
                    // the upper box shifts this one with it, keeping a 10dp gap.
                    top.linkTo(tryForFreeButton.bottom, margin = 10.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.buy_edition_today_background),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth()
            )
            // Safe calls along the offering, product and price chain mean a missing offering does
            // not throw while the label is built.
            Text(text = stringResource(R.string.buy_edition_today) + " - " +
                        viewModel.packagePurchaseOneEditionOffering?.product?.price?.formatted,
                color = colorResource(R.color.colorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
            Button(
                onClick = onClickBuy,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) { }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun BuyTryFreeButtonsPreview() {
    // No-op lambdas and a freshly constructed view model are enough to render the layout in the
    // preview pane; clicks there do nothing.
    BuyTryFreeButtons(
        modifier = Modifier,
        onClickBuy = {},
        onClickTryFree = {},
        viewModel = NewspaperViewModel()
    )
}
