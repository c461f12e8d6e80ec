/*
 * Placement step that runs the measurer's performLayout in the placement scope, positioning the
 * measurables with the placeables stored by the matching measure pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class SubscribeDialogPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }
}
