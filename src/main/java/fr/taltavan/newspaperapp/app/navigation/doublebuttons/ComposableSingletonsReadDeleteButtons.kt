/*
 * Wraps four contents in composable-lambda instances built once at object initialization: two
 * row-scoped button contents and two text labels, which take only a composer and an int.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsReadDeleteButtons {
    internal val lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-620011526, false, ReadDeleteButtonsReadContent) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The cast is to Function2 because DownloadedLabel takes no RowScope, unlike lambda1 and
     * lambda4.
     */
    internal val lambda2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1791305618, false, DownloadedLabel) as Function2<Composer, Int, Unit>

    internal val lambda3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1925888307, false, RemoveLabel) as Function2<Composer, Int, Unit>

    internal val lambda4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1224854782, false, ReadDeleteButtonsDeleteContent) as Function3<RowScope, Composer, Int, Unit>

}
