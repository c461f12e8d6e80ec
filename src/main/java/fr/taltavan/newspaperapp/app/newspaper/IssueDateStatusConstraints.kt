/*
 * Constraint block that places an element 8 dp above the top of the issue date status reference
 * and 12 dp from the parent's start edge.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IssueDateStatusConstraints(
    private val issueDateStatus: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(issueDateStatus.top, margin = 8.dp)
        scope.start.linkTo(scope.parent.start, margin = 12.dp)
    }
}
