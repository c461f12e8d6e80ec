/*
 * Fills the area between the toolbar and the bottom navigation bar, from the parent's start edge
 * to its end edge.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ContentBetweenBars8(
    private val constraintToolbar: ConstrainedLayoutReference,
    private val bottomNavigationBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(constraintToolbar.bottom)
        scope.bottom.linkTo(bottomNavigationBar.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // The height is sized to the distance between the two anchors, so both vertical links
        // decide it.
        scope.height = Dimension.fillToConstraints
    }
}
