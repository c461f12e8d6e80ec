package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas of the register screen
object ComposableSingletonsAccountRegister {
    // Empty button content
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -1136545298,
            false,
        ) @Composable { _: RowScope ->
        } as Function3<RowScope, Composer, Int, Unit>
}
