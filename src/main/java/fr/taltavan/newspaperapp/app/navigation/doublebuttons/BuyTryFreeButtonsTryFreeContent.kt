/*
 * Provides a row-scoped content lambda with an empty body, whose only work is a trace start and
 * end pair when tracing is on.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from BuyTryFreeButtons.kt. */
internal object BuyTryFreeButtonsTryFreeContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // With parameters 48, and-ing with 81 gives 16, so a skipping composer jumps to the group
        // end; with 1 or 64 the body runs.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            if (isTraceInProgress()) { traceEventStart(-318525695, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}BuyTryFreeButtonsKt.lambda-1.<anonymous> (BuyTryFreeButtons.kt:62)") }

            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
