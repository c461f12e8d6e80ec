/*
 * Renders a padded row holding a delete icon, a 4 dp gap and an underlined medium-weight text.
 * Only the text reacts to taps, by calling onClickAction. A parameterless overload previews it
 * with sample text.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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
fun RemoveAccountUnderlinedClickableText(
    text: String,
    modifier: Modifier = Modifier,
    onClickAction: () -> Unit
) {
    // The caller's modifier comes first, so the fixed 16 dp horizontal and 6 dp vertical padding
    // sits inside whatever size or placement the caller sets.
    Row(
        modifier=modifier.padding(start=16.dp, top=6.dp, end=16.dp, bottom=6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = Icons.Default.Delete, contentDescription = "Star Icon", modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(4.dp))
        // Because fillMaxWidth comes before clickable, the tap target spans the rest of the row
        // rather than just the text's glyphs.
        Text(
            text = text,
            modifier=Modifier.fillMaxWidth().clickable { onClickAction() },
            color = colorResource(R.color.account_dark_grey),
            fontSize = 14.sp,
            fontFamily = poppinsFontMedium,
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )
    }
}

/**
 * Kotlin resolves the call below to the three-parameter version because arguments are passed,
 * while this overload takes none.
 */
@Composable
@Preview
fun RemoveAccountUnderlinedClickableText() {
    RemoveAccountUnderlinedClickableText(
        "Remove my account",
        onClickAction = {}
    )
}
