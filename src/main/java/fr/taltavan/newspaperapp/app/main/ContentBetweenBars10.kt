/*
 * Places an element between the toolbar's bottom and the bottom navigation bar's top, and
 * stretches it across the parent's full width.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ContentBetweenBars10(
    private val constraintToolbar: ConstrainedLayoutReference,
    private val bottomNavigationBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(constraintToolbar.bottom)
        scope.bottom.linkTo(bottomNavigationBar.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // Without fillToConstraints the height would follow the content, and the top and bottom
        // links would only center the element in the gap.
        scope.height = Dimension.fillToConstraints
    }
}
