/*
 * Draws the notification block of the account screen as one column: a divider, a heading, a row
 * with a label and a tappable button, a description and a closing divider. The only interaction is
 * the button, whose click passes the given MainActivity to AppUtils.openNotificationSettings;
 * nothing else is stored or read.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity

/**
 * The activity is used only inside the click handler.
 */
@Composable
fun AccountActivatePushNotification(
    mainActivity: MainActivity
) {
    // Padding comes before fillMaxWidth, so the column takes the full width and its content is
    // inset 16dp on each side.
    Column (
        modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This divider and the one at the end bracket the section, each 12dp from the content.
        Divider(
            color = colorResource(R.color.grayMedium),
            thickness = 0.5.dp
        )
        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = stringResource(R.string.settings),
            color = colorResource(R.color.grayDark),
            fontSize = 14.sp,
            fontFamily = poppinsFontSemiBold,
        )

        // SpaceBetween pushes the label to the left edge and the button to the right.
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The appended space adds one blank character's width after the label, so a small gap
            // stays even when SpaceBetween has no spare room.
            Text(
                text = stringResource(R.string.activate_push_notification) + " ",
                color = colorResource(R.color.grayDark),
                fontSize = 14.sp,
                fontFamily = poppinsFontMedium,
            )

            // Placing clickable ahead of the size modifiers makes the whole 40dp-high box the
            // touch target, not just the text.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .clickable {
                        AppUtils.openNotificationSettings(mainActivity)
                    }
                    .wrapContentWidth()
                    .height(40.dp)
            ) {
                // Drawn first, the image lies under the text; FillHeight scales it to the 30dp
                // left after 5dp vertical padding, and its width follows the aspect ratio.
                Image(
                    painter = painterResource(id = R.drawable.access_settings_background),
                    contentDescription = "Button Background",
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .wrapContentWidth(),
                    contentScale = ContentScale.FillHeight,
                )

                // The box's centre alignment places this label in the middle of the background
                // image.
                Text(
                    text = stringResource(R.string.settings_access),
                    color = colorResource(R.color.colorPrimary),
                    fontSize = 14.sp,
                    fontFamily = poppinsFontMedium,
                )
            }
        }

        Text(
            text = stringResource(R.string.activate_push_notification_desc),
            modifier = Modifier.wrapContentSize(),
            color = colorResource(R.color.account_dark_grey),
            fontSize = 12.sp,
            fontFamily = poppinsFontRegular
        )

        Spacer(modifier = Modifier.height(12.dp))
        Divider(
            color = colorResource(R.color.grayMedium),
            thickness = 0.5.dp
        )
    }
}
