/*
 * Supplies an empty row-scoped content lambda, traced with the key that lambda1 in
 * ComposableSingletonsReadDeleteButtons registers.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Empty button content lambda from ReadDeleteButtons.kt. */
internal object ReadDeleteButtonsReadContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(button: RowScope, composer: Composer, parameters: Int) {
        // Both tests must pass to skip: the masked flags must equal 16 and composer.skipping must
        // be true; 80 masks to 80 and so always runs.
        if (parameters and 0b0101_0001 != 0b0000_0000_0001_0000 || !composer.skipping) {
            if (isTraceInProgress()) { traceEventStart(-620011526, parameters, -1, "fr.taltavan.newspaperapp.app.navigation.doublebuttons.ComposableSingletons${'$'}ReadDeleteButtonsKt.lambda-1.<anonymous> (ReadDeleteButtons.kt:62)") }

            if (isTraceInProgress()) { traceEventEnd() }
        } else {
            // Leaves this group's previously composed content in place.
            composer.skipToGroupEnd()
        }
    }
}
