/*
 * Pins an element's top edge to the parent's top, the same link that ConstrainTopToParent makes.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainHeaderTopToParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
