package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas of the forgotten password screen
object ComposableSingletonsAccountForgetPassword {
    // Empty button content
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            751363428,
            false,
        ) @Composable { _: RowScope ->
        } as Function3<RowScope, Composer, Int, Unit>
}
