/*
 * Measures a ConstraintLayout's children by delegating to Measurer2: performMeasure solves the
 * constraint set against the incoming constraints, fills the placeables map and returns the layout
 * size. The placement block later hands the same measurables and map to performLayout. Both
 * MutableState values are read inside measure, so a write to either, such as the toggle in
 * ConstraintLayoutRemeasure, invalidates this measurement.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Created fresh on each pass; performMeasure fills it and performLayout reads it, with
        // LinkedHashMap keeping insertion order.
        val placeables = LinkedHashMap<Measurable, Placeable>()

        // Read the content state so that a recomposition of the content triggers a remeasure.
        contentTracker.value
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )

        // Read the requester state so that a remeasure request triggers a remeasure.
        remeasureRequesterState.value
        // The block runs in the placement phase, after performMeasure has already filled
        // placeables.
        return layout(layoutSize.width, layoutSize.height, placementBlock = {
            with(measurer) {
                performLayout(
                    measurables,
                    placeables
                )
            }
        })
    }
}
