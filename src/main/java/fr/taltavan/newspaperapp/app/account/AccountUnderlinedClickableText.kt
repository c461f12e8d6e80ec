/*
 * Draws an underlined, full-width text row in a fixed dark grey medium font that runs the caller's
 * action when tapped, with a preview using a sample label.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium

@Composable
fun AccountUnderlinedClickableText(
    text: String,
    modifier: Modifier = Modifier,
    onClickAction: () -> Unit
) {
    // The caller's modifier is applied first, and padding comes before clickable, so taps on the
    // 16dp side and 6dp vertical margins do not trigger onClickAction.
    Text(
        text = text,
        modifier = modifier
            .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
            .fillMaxWidth()
            .clickable {
                onClickAction()
            },
        color = colorResource(R.color.account_dark_grey),
        fontSize = 14.sp,
        fontFamily = poppinsFontMedium,
        style = TextStyle(
            textDecoration = TextDecoration.Underline
        )
    )
}

@Preview
@Composable
fun AccountUnderlinedClickableTextPreview() {
    // The trailing empty lambda fills onClickAction, so tapping in the preview does nothing.
    AccountUnderlinedClickableText(text = "About") {

    }
}
