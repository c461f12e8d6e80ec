/*
 * Supplies a row-scoped content lambda that composes no UI, only opening and closing a trace
 * section while tracing is active.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from BuyTryFreeButtons.kt. */
internal object BuyTryFreeButtonsBuyContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // The body runs unless parameters masked with 0b0101_0001 equals 0b0001_0000 while the
        // composer is skipping, so 16 or 20 can skip but 17 runs.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            // The key -140554312 matches lambda2 in ComposableSingletonsBuyTryFreeButtons.
            if (isTraceInProgress()) { traceEventStart(-140554312, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}BuyTryFreeButtonsKt.lambda-2.<anonymous> (BuyTryFreeButtons.kt:94)") }

            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
