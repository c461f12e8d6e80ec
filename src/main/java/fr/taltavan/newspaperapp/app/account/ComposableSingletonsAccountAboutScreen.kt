package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.summary.SummaryBottomSheetIndicator

// Shared composable lambdas of the account "about" screen
object ComposableSingletonsAccountAboutScreen {
    // Bottom sheet drag indicator item
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1237345678,
            false,
        ) @Composable { _: LazyItemScope ->
            SummaryBottomSheetIndicator()
        } as Function3<LazyItemScope, Composer, Int, Unit>

    // "About" title item
    @Suppress("UNCHECKED_CAST")
    internal val lambda2: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -525794761,
            false,
        ) @Composable { _: LazyItemScope ->
            Text(
                stringResource(R.string.about),
                modifier =
                    Modifier.padding(
                        top = 24.dp,
                        bottom = 24.dp,
                    ),
                color = colorResource(R.color.grayDark),
                fontSize = 22.sp,
                fontFamily = poppinsFontSemiBold,
            )
        } as Function3<LazyItemScope, Composer, Int, Unit>

    // Empty button content
    @Suppress("UNCHECKED_CAST")
    internal val lambda3: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            157817950,
            false,
        ) @Composable { _: RowScope ->
        } as Function3<RowScope, Composer, Int, Unit>
}
