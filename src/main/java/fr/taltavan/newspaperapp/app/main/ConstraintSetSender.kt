@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.main

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * Captures the scope's current constraints and either seeds both states or forwards them through
 * the channel.
 */
internal class ConstraintSetSender(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        // Cloning keeps later edits to the scope's container out of the captured set.
        val set = RawConstraintSet(scope.containerObject.clone())
        // Once both states hold a set, new sets go through the channel; otherwise both are initialized with it.
        if (start.value != null && end.value != null) {
            // trySend never suspends; if the channel cannot accept the set now, it is dropped.
            channel.trySend(set)
        } else {
            start.value = set
            // Both states point to the same set object, so the first set is both start and end.
            end.value = start.value
        }
    }
}
