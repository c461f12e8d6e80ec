/*
 * Constraint block for a ConstraintLayout child that places it 4dp below the account reference and
 * centers it horizontally in the parent.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SubscribeDialogAccountConstraint(
    private val account: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(account.bottom, 4.dp)
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
    }
}
