/*
 * Draws a fixed 50 dp bar in the primary colour that asks the user whether they are already
 * subscribed. A label sits on the left and two 80 by 30 dp buttons sit on the right. The bar holds
 * no state of its own. A tap on either button only invokes the matching callback, so the caller
 * decides what the answer changes. Both buttons are built the same way: a background image and a
 * label, covered by an invisible Material button that takes the clicks.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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

/**
 * The caller's modifier is extended with the fill width, height and background here. Size or
 * padding set by the caller therefore applies before these.
 */
@Composable
fun IsSubscribedBar(
    modifier: Modifier,
    onYesClicked: () -> Unit,
    onNoClicked: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(colorResource(R.color.colorPrimary))
    ) {
        // Each reference is used by exactly one constrainAs below. The yes box is also positioned
        // relative to the no box.
        val (already, yes, no) = createRefs()

        Text(
            text = stringResource(R.string.already_subscribed_bar),
            modifier = Modifier.constrainAs(already) {
                // Linking both top and bottom to the parent centres the label vertically in the 50
                // dp bar.
                start.linkTo(parent.start, margin = 12.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = colorResource(R.color.white),
            fontSize = 16.sp,
            fontFamily = poppinsFontSemiBold
        )

        Box(
            modifier = Modifier
                .width(80.dp)
                .height(30.dp)
                .constrainAs(no) {
                    // The no box is anchored to the right edge first, because the yes box is
                    // placed from its start.
                    end.linkTo(parent.end, margin = 12.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            contentAlignment = Alignment.Center,
        ) {
            // The Box stacks its children in declaration order, so the image is drawn first, then
            // the label over it.
            Image(
                painter = painterResource(id = R.drawable.yes_no_button_background),
                contentDescription = "Button Background"
            )

            Text(
                text = stringResource(R.string.no),
                color = colorResource(R.color.white),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold,
            )
            // Declared last, this button lies on top of the image and label. Its transparent
            // container and empty content let them show through while it receives the tap.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                onClick = onNoClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
            ){}
        }
        Box(
            modifier = Modifier
                .width(80.dp)
                .height(30.dp)
                .constrainAs(yes) {
                    // The yes box ends 12 dp left of the no box, giving the order label, yes, no
                    // from left to right.
                    end.linkTo(no.start, margin = 12.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = R.drawable.yes_no_button_background),
                contentDescription = "Button Background"
            )

            Text(
                text = stringResource(R.string.yes),
                color = colorResource(R.color.white),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold
            )
            // This is the same overlay as the no button, wired to onYesClicked instead.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                onClick = onYesClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
            ){}
        }
    }
}
