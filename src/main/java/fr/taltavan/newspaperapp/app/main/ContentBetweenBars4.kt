/*
 * Stretches an element vertically from the toolbar's bottom to the bottom bar's top, and
 * horizontally across the parent. Its links match those in ContentBetweenBars6, 8 and 10.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ContentBetweenBars4(
    private val constraintToolbar: ConstrainedLayoutReference,
    private val bottomNavigationBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(constraintToolbar.bottom)
        scope.bottom.linkTo(bottomNavigationBar.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // The height equals the gap between the two bars, so the element grows or shrinks as that
        // gap changes.
        scope.height = Dimension.fillToConstraints
    }
}
