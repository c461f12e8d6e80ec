/*
 * Callback that snapshots the current ConstraintLayout scope into a RawConstraintSet. The first
 * snapshot seeds both the start and end states. Once both are set, each new snapshot is handed to
 * a channel for a later transition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class SubscribeDialogConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : Function0<Unit> {

    override fun invoke() {
        val result = RawConstraintSet(scope.containerObject.clone())
        val startValue = start.value
        val endValue = end.value
        // Once both sets exist, new ones are queued; otherwise both are initialized with it
        if (startValue != null && endValue != null) channel.trySend(element = result)
        else {
            start.value = result
            // end gets the same instance just stored in start, so both begin equal and there is no
            // pending transition.
            end.value = start.value
        }
    }
}
