/*
 * Constraint block that pins an element's bottom and end edges 8 dp inside the given image's
 * bottom and end edges, placing it in that corner.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ImageConstraints(
    private val image: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(image.bottom, margin = 8.dp)
        scope.end.linkTo(image.end, margin = 8.dp)
    }
}
