/*
 * Holds one shared composable-lambda wrapper for each of the two download/read row contents, built
 * once when the object first initializes and reused by every caller.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsDownloadReadButtons {
    /**
     * The key -2044505932 matches the trace key used in DownloadReadButtonsReadContent.
     */
    internal val lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2044505932, false, DownloadReadButtonsReadContent) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(949434589, false, DownloadReadButtonsDownloadContent) as Function3<RowScope, Composer, Int, Unit>

}
