package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Pins content between the toolbar's bottom and the navigation bar's top, spanning the parent's
 * full width.
 */
class ContentBetweenBars10(
    private val constraintToolbar: ConstrainedLayoutReference,
    private val bottomNavigationBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constraintToolbar.bottom)
        constrainAs.bottom.linkTo(bottomNavigationBar.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Without fillToConstraints the content keeps its own height and is centered between the
        // two anchors instead of filling the gap.
        constrainAs.height = Dimension.fillToConstraints
    }
}
