/*
 * Provides a row content lambda that emits nothing; its trace key matches lambda2 in
 * ComposableSingletonsDownloadReadButtons.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from DownloadReadButtons.kt. */
internal object DownloadReadButtonsDownloadContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // Only bits 0, 4 and 6 of parameters are tested: 0x10 with a skipping composer skips,
        // while 0x11 or 0x50 always runs the body.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            if (isTraceInProgress()) { traceEventStart(949434589, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}DownloadReadButtonsKt.lambda-2.<anonymous> (DownloadReadButtons.kt:94)") }

            // Closes the section opened above, with nothing composed between the two calls.
            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
