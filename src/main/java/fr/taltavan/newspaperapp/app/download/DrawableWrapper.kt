/*
 * Row that draws up to two optional images, then the caller's content, all centred vertically.
 */
package fr.taltavan.newspaperapp.app.download

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import fr.taltavan.newspaperapp.R

/**
 * Lays out an image before its content, like a TextView's drawableStart. drawableResId is drawn
 * in its own colours, iconResId is tinted black like the labels.
 */
@Composable
fun DrawableWrapper(
    modifier: Modifier = Modifier,
    @DrawableRes drawableResId: Int? = null,
    @DrawableRes iconResId: Int? = null,
    content: @Composable () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null id skips both the image and its padding, so with both ids null the row holds only
        // the content.
        if (drawableResId != null) {
            // A null contentDescription marks the image as decorative for accessibility services.
            Image(
                painter = painterResource(drawableResId),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        // When both ids are given, both are drawn: the full-colour image first with 8dp after it,
        // then the tinted icon with 4dp.
        if (iconResId != null) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier.padding(end = 4.dp),
                tint = colorResource(R.color.black)
            )
        }
        // The content comes last, so it starts after whichever images were drawn.
        content()
    }
}
