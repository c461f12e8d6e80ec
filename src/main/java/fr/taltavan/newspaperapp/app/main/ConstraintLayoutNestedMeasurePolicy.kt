/*
 * Measures children of a ConstraintLayout with the same steps as ConstraintLayoutMeasurePolicy:
 * Measurer2.performMeasure solves the constraint set for the given constraints, records each
 * child's Placeable and yields the size, then the placement block passes those results to
 * performLayout. Reading contentTracker and remeasureRequesterState during measure ties this pass
 * to both states, so changing either forces a new measurement.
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

internal class ConstraintLayoutNestedMeasurePolicy(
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
        // Per-pass map shared between performMeasure, which fills it, and performLayout, which
        // reads it in insertion order.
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
        // Placement runs later than measure, so performLayout sees the placeables already recorded
        // here.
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
