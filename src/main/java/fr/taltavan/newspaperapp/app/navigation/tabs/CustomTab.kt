/*
 * Draws one Material tab whose single-line label uses a fixed small Poppins style and takes its
 * colors from resources by selection state, with a sample call below.
 */
package fr.taltavan.newspaperapp.app.navigation.tabs

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular

@Composable
fun CustomTab(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Tab tints its content with these two colors, so the label turns darker only while selected
    // is true.
    val selectedColor = colorResource(id = R.color.grayDark)
    val unselectedColor = colorResource(id = R.color.grayMedium)
    // heightIn sets a 40dp floor but lets the tab grow taller.
    Tab(selected = selected, onClick = onClick, modifier = Modifier.heightIn(min = 40.dp), selectedContentColor = selectedColor, unselectedContentColor = unselectedColor) {
        val style = TextStyle(
            fontSize = 12.sp,
            fontFamily = poppinsFontRegular
        )
        // One line with an ellipsis cuts long labels short instead of wrapping them.
        Text(
            text = text,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style
        )
    }
}

@Composable
fun CustomTabExample() {
    // Selection is fixed to true and the click does nothing, so any real selection state must come
    // from the caller.
    CustomTab(text = stringResource(R.string.daily), selected = true, onClick = {})
}
