/*
 * Links only the top edge, 12dp under the given reference. There is no start or end link, so
 * horizontal placement is left to the layout's defaults.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBelowRestoreButton(
    private val restoreButton: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.top.linkTo(restoreButton.bottom, margin = 12.dp)
}
