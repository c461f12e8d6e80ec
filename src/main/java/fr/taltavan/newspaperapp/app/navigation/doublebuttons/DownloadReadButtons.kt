/*
 * Draws a vertical pair of full-width, 36dp-tall actions, Read and Download, inside a
 * ConstraintLayout. Each action is one Box that layers a background image, a centred label and an
 * invisible Button. Taps go straight to the caller's onClickRead or onClickDownload lambdas, and
 * the composable keeps no state of its own.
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

@Composable
fun DownloadReadButtons(
    modifier: Modifier,
    onClickDownload: () -> Unit,
    onClickRead: () -> Unit
) {
    // The caller's modifier is applied to the outer layout, and fillMaxWidth is added after it, so
    // both rows stretch to the available width.
    ConstraintLayout(
        modifier = modifier.fillMaxWidth()
    ) {
        // The Download button is stacked beneath the Read button.
        val (downloadButton, readButton) = createRefs()


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .constrainAs(readButton) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The 8dp top margin, the two 36dp boxes and the 10dp gap below make the whole
                    // layout 8 + 36 + 10 + 36 = 90dp tall.
                    top.linkTo(parent.top, margin = 8.dp)
                },
            contentAlignment = Alignment.Center
        ) {
            // The Box's Alignment.Center centres the image, label and Button on top of one
            // another.
            Image(
                painter = painterResource(id = R.drawable.try_free_button_background),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(id = R.string.read),
                color = colorResource(id = R.color.secondaryColorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
            // The Button is declared last, so it is drawn over the image and label. Its
            // transparent container and empty content leave both visible while it still handles
            // the tap.
            Button(
                onClick = onClickRead,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                ),
                content = {},
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .constrainAs(downloadButton) {
                    // This box is anchored to the Read box's bottom edge, so moving or resizing
                    // the Read box also shifts this one.
                    top.linkTo(readButton.bottom, margin = 10.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.buy_edition_today_background),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(id = R.string.download),
                color = colorResource(id = R.color.colorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
            // This uses the same transparent overlay as the Read box; only the callback, drawable
            // and colours differ.
            Button(
                onClick = onClickDownload,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                ),
                content = {},
            )
        }
    }
}

@Preview
@Composable
fun DownloadReadButtonsPreview() {
    // The preview passes no-op lambdas, so the buttons render but a tap does nothing.
    DownloadReadButtons(
        modifier = Modifier,
        onClickDownload = {},
        onClickRead = {}
    )
}
