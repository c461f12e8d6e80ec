package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBuyTryFreeButtons {
    /**
     * Built once when the object initializes, so every caller shares one instance; its key must
     * match the trace key in BuyTryFreeButtonsTryFreeContent.
     */
    internal val lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-318525695, false, BuyTryFreeButtonsTryFreeContent) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-140554312, false, BuyTryFreeButtonsBuyContent) as Function3<RowScope, Composer, Int, Unit>

}
