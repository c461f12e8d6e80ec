@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.main

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/**
 * Each call flips the flag, so the state always changes and measure re-runs.
 */
internal class ConstraintLayoutRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {
    override fun invoke() {
        // Toggle the state read during measure to force a remeasure, and mark the constraint set dirty.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
