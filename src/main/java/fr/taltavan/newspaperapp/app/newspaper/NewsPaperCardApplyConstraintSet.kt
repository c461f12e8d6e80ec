/*
 * Takes a snapshot of the scope's current constraints each time it is invoked. The first snapshot
 * sets both start and end, and every later one is offered to the channel with trySend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

internal class NewsPaperCardApplyConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        // Both states being non-null means the first snapshot has already set them, so the new set
        // goes to the channel.
        if (start.value != null && end.value != null) {
            channel.trySend(set)
        } else {
            start.value = set // Initial
            end.value = start.value
        }
    }
}
