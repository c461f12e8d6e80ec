/*
 * Places an element 12dp below the given reference and centres it between the parent edges. The
 * dialog uses it to put the "Already have an account?" text under the divider.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowDivider(
    private val divider: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(divider.bottom, margin = 12.dp)
            end.linkTo(parent.end)
            start.linkTo(parent.start)
        }
    }
}
