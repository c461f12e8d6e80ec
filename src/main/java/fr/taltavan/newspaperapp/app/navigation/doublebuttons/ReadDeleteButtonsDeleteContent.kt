/*
 * Supplies a row-scoped lambda with an empty body, traced under the key that lambda4 in
 * ComposableSingletonsReadDeleteButtons registers.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from ReadDeleteButtons.kt. */
internal object ReadDeleteButtonsDeleteContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // For parameters 0x30, and-ing with 0x51 leaves 0x10, so a skipping composer skips; 0x31
        // leaves 0x11 and runs the body.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            if (isTraceInProgress()) { traceEventStart(-1224854782, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}ReadDeleteButtonsKt.lambda-4.<anonymous> (ReadDeleteButtons.kt:120)") }

            // Nothing is emitted between the start and end calls.
            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
