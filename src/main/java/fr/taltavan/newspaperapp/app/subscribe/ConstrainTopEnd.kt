/*
 * A stateless singleton that pins an element 8dp from the parent's top and end edges, which puts
 * the close button in the corner.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainTopEnd : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 8.dp)
            end.linkTo(parent.end, margin = 8.dp)
        }
    }
}
