/*
 * Draws a 50 dp bar in the primary color, with a message on the left and a small "yes" control on
 * the right. Tapping the control calls onYesClicked, which is the bar's only callback. The yes box
 * is anchored to the right edge, and the message is constrained to end 12 dp before it.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

@Composable
fun IsConnectedSubscribedBar(
    modifier: Modifier,
    onYesClicked: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(colorResource(R.color.colorPrimary))
    ) {
        // Two constraint references: save goes to the message text and yes to the button box, so
        // the text can be positioned relative to the box.
        val (save, yes) = createRefs()

        Box(
            modifier = Modifier
                .width(80.dp)
                .height(30.dp)
                .constrainAs(yes) {
                    // Linking both top and bottom centers the 30 dp box vertically in the 50 dp
                    // bar, leaving 10 dp above and below.
                    end.linkTo(parent.end, 12.dp)

                    bottom.linkTo(parent.bottom)
                    top.linkTo(parent.top)
                },
            contentAlignment = Alignment.Center
        ) {
            // Box draws its children in order, so the background image is painted first, the label
            // over it, and the button last.
            Image(
                painter = painterResource(R.drawable.yes_no_button_background),
                contentDescription = "Button Background"
            )

            Text(
                text = stringResource(R.string.yes),
                color = colorResource(R.color.white),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold
            )

            // The transparent container lets the image and label show through, while the topmost
            // button still receives the tap.
            Button(
                onClick = onYesClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {

            }
        }

        Text(
            text = stringResource(R.string.save_subscription_connect),
            modifier = Modifier
                .constrainAs(save) {
                    // With both sides linked, the text sits centered horizontally between the
                    // bar's start edge and the yes box, 12 dp from each.
                    end.linkTo(yes.start, 12.dp)
                    start.linkTo(parent.start, 12.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            color = colorResource(R.color.white),
            fontSize = 16.sp,
            fontFamily = poppinsFontSemiBold
        )


    }
}
