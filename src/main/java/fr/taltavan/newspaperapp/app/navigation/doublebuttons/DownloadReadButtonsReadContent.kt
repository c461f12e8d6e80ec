/*
 * Composes nothing inside its row scope and, when tracing is active, records one section keyed
 * like lambda1 in ComposableSingletonsDownloadReadButtons.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from DownloadReadButtons.kt. */
internal object DownloadReadButtonsReadContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // If parameters is 0 the masked value is 0, not 16, so the body runs even when the
        // composer could skip.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            if (isTraceInProgress()) { traceEventStart(-2044505932, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}DownloadReadButtonsKt.lambda-1.<anonymous> (DownloadReadButtons.kt:62)") }

            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            // Taken for parameters such as 16 while skipping.
            composer.skipToGroupEnd()
        }
    }
}
