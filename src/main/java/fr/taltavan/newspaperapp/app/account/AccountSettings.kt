/*
 * Draws a non-interactive settings card: a light gray rounded panel, 104 dp tall, spanning the
 * available width. A decorative mask image sits against its right edge. A column on the left holds
 * a primary-tinted settings icon above a semibold "settings" label. The preview function only
 * renders the card as it is.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

@Composable
fun AccountSettings() {
    // Padding comes before background, so the 16 dp side and 8 dp vertical margins stay outside
    // the gray fill instead of inside it. The card therefore spans the full width minus 32 dp.
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .background(
                color = colorResource(id = R.color.grayLight),
                shape = RoundedCornerShape(12.dp)
            )
            .fillMaxWidth()
            .height(104.dp)
    ) {
        // This image is declared first in the Box, so the column below is drawn on top of it
        // wherever they overlap. A null content description leaves it out of accessibility
        // announcements.
        Image(
            painter = painterResource(id = R.drawable.ic_mask_setting),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
        // The column is centred vertically at the start edge with a 16 dp inset. The icon's 8 dp
        // bottom padding is the only gap between the icon and the label.
        Column(
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_red_setting),
                contentDescription = "user_icon",
                modifier = Modifier.padding(bottom = 8.dp),
                tint = colorResource(id = R.color.colorPrimary)
            )
            Text(
                text = stringResource(id = R.string.settings),
                color = colorResource(id = R.color.grayDark),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
        }
    }
}

@Preview
@Composable
fun AccountSettingsPreview() {
    AccountSettings()
}
