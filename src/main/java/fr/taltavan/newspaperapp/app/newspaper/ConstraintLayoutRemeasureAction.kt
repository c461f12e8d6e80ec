@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/** Requests a remeasure of the layout and marks the constraint set as dirty. */
internal class ConstraintLayoutRemeasureAction(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {

    /**
     * Flipping the value means every call writes a value different from the current one, so
     * repeated requests each change the state.
     */
    override operator fun invoke() {
        // Toggling the state invalidates the measure policy that reads it
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
