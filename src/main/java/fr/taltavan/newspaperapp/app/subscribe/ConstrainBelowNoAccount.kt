/*
 * Places an element 12dp below the given reference with 24dp side margins to the parent. Unlike
 * the clock and divider variants, it keeps an inset from both edges.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowNoAccount(
    private val noAccount: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(noAccount.bottom, margin = 12.dp)
            start.linkTo(parent.start, margin = 24.dp)
            end.linkTo(parent.end, margin = 24.dp)
        }
    }
}
