/*
 * Measure policy that has a Measurer2 measure every child against an inline-DSL constraint set. It
 * returns a layout whose placement block reuses the same measurer and placeable map. Two boolean
 * states are read during measuring, so a change in content or an explicit remeasure request causes
 * another pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

private class SubscribeDialogMeasurePolicy(
    private val contentTracker: MutableState<Boolean>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Filled by performMeasure and read later by the placement block; it is created fresh on
        // each pass, so placeables from an earlier pass are not reused.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // Read so that changes to this state trigger a new measurement
        contentTracker.value
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // Read so that toggling it through the remeasure action invalidates this pass and forces a
        // new one.
        remeasureRequesterState.value
        return layout(size.width, size.height, placementBlock = SubscribeDialogPlacement(measurer, measurables, placeables))
    }
}
