/*
 * Each call snapshots the scope's container as a raw constraint set. The first snapshot seeds both
 * the start and end states, and later ones are queued on the channel for a consumer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class ConstraintSetSender(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        // The first set initializes both states; later sets are queued on the channel.
        if (start.value == null || end.value == null) {
            start.value = set
            // End shares start's instance, so both states begin equal.
            end.value = start.value
        } else {
            // trySend never suspends, so a full or closed channel drops this set.
            channel.trySend(set)
        }
    }
}
