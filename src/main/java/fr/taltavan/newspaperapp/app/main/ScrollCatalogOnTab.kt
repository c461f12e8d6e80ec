/*
 * Composable helper that runs whenever tabIndex changes. It first asks MainActivity for that tab's
 * catalog, then animates the list to the item at the same index.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

class ScrollCatalogOnTab(
    private val mainActivity: MainActivity,
    private val lazyListState: LazyListState
) {
    @Composable
    operator fun invoke(tabIndex: Int) {

        // The effect is keyed on tabIndex, so it restarts only when the tab changes, cancelling
        // any run still in progress, and not on every recomposition.
        LaunchedEffect(tabIndex) {
            mainActivity.getCatalog(tabIndex)
            // Runs after getCatalog returns, and reuses the tab index as the list item index.
            lazyListState.animateScrollToItem(tabIndex)
        }
    }
}
