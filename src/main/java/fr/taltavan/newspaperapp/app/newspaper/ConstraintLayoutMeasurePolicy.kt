/*
 * Measures and places a constraint layout's children by handing both phases to one shared
 * Measurer2, along with the inline-DSL constraint set and optimization level. Two mutable states
 * are read during measurement, so a content change or a remeasure request makes Compose run
 * measure again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Any>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Starts empty for each measure call and is passed first to performMeasure, then to
        // performLayout, so both phases work on one map.
        val placeables = mutableMapOf<Measurable, Placeable>()

        // Read so that a change of the content triggers a remeasure
        contentTracker.value

        val size: IntSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )

        // Read so that a remeasure request triggers a remeasure
        remeasureRequesterState.value

        // The layout takes the size reported by performMeasure, and placement of children happens
        // later, inside this block.
        return layout(size.width, size.height) {
            with(measurer) {
                performLayout(measurables, placeables)
            }
        }
    }
}
