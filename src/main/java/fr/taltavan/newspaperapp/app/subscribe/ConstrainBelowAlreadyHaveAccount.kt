/*
 * Lays out the sign-in button 12dp below the given reference, 24dp in from both parent sides and
 * 24dp above the parent bottom.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowAlreadyHaveAccount(
    private val alreadyHaveAccount: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(alreadyHaveAccount.bottom, margin = 12.dp)
            start.linkTo(parent.start, margin = 24.dp)
            end.linkTo(parent.end, margin = 24.dp)
            // This is the only bottom link in the dialog, and it leaves 24dp of space under the
            // last element.
            bottom.linkTo(parent.bottom, margin = 24.dp)
        }
    }
}
