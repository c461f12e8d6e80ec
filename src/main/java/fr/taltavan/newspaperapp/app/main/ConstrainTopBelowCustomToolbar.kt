package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Only the top is linked, so the element sits directly under the toolbar and its other edges stay
 * free.
 */
class ConstrainTopBelowCustomToolbar(
    private val customToolbar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(customToolbar.bottom)
    }
}
