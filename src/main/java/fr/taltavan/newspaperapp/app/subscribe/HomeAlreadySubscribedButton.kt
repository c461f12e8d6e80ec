/*
 * Draws a full-width white strip whose height and content follow the view model's
 * accountIsSubscribed flag. When that flag is false, it shows underlined "already subscribed" text
 * with a transparent button stacked over it, and a click sets showDialog to true for other code to
 * act on.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun HomeAlreadySubscribedButton(modifier: Modifier = Modifier, viewModel: NewspaperViewModel) {

    // A false flag gives 40 dp, room for the text and button; true gives 16 dp, an empty white
    // spacer.
    val height = if (!viewModel.accountIsSubscribed.value) 40 else 16

    // Box stacks its children, and contentAlignment centres both, so the later Button is drawn on
    // top of the Text.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height.dp)
            .background(Color.White)
        ,
        contentAlignment = Alignment.Center,

        ) {

        if (!viewModel.accountIsSubscribed.value) {

            // The 12 dp bottom padding lifts the text above the strip's centre line.
            Text(
                text = stringResource(R.string.already_subscribed),
                modifier = Modifier
                    .padding(
                        bottom = 12.dp
                    ),
                color = colorResource(R.color.grayDark),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = poppinsFontMedium,
                    textDecoration = TextDecoration.Underline
                ),
            )

            // This button has no content and a transparent container, so only its click area
            // shows.
            Button(
                onClick = {
                    viewModel.showDialog.value = true
                },
                modifier = Modifier,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {
            }
        }
    }
}

@Preview
@Composable
fun HomeAlreadySubscribedButtonPreview() {
    // The preview constructs its own NewspaperViewModel directly.
    HomeAlreadySubscribedButton(Modifier, NewspaperViewModel())
}
