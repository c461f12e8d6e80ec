package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Spans from the toolbar's bottom to the navigation bar's top and matches the parent's width.
 */
class ContentBetweenBars8(
    private val constraintToolbar: ConstrainedLayoutReference,
    private val bottomNavigationBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constraintToolbar.bottom)
        constrainAs.bottom.linkTo(bottomNavigationBar.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.height = Dimension.fillToConstraints
    }
}
