/*
 * Places an element 4dp below the given reference. Its start and end both link to the parent with
 * no margins, so the element is centred horizontally.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowClock(
    private val clock: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(clock.bottom, margin = 4.dp)
            end.linkTo(parent.end)
            start.linkTo(parent.start)
        }
    }
}
