/*
 * Measures a newspaper card's children through Measurer2 against the inline constraint set, then
 * places them using the sizes and placeables that the measure step produced. It reads both shared
 * states during measure, so a change to either one runs the pass again.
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
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class NewsPaperCardMeasurePolicy(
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
        // performMeasure fills this map and performLayout reads it back, and the linked map keeps
        // children in insertion order.
        val placeables = linkedMapOf<Measurable, Placeable>()
        // Reading the states subscribes this measure pass to their changes
        contentTracker.value
        val rootSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel
        )
        // NewsPaperCardRemeasure flips this flag, so reading it here makes each flip force a new
        // pass.
        remeasureRequesterState.value
        return layout(rootSize.width, rootSize.height) {
            with(measurer) { performLayout(measurables, placeables) }
        }
    }
}
