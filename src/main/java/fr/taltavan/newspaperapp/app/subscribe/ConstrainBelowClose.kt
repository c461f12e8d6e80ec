/*
 * Places an element 8dp below the given reference and centres it horizontally with margin-free
 * parent links. The dialog uses it to put the clock icon under the close button.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowClose(
    private val close: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(close.bottom, margin = 8.dp)
            end.linkTo(parent.end)
            start.linkTo(parent.start)
        }
    }
}
