/*
 * Shows a tab row above a horizontally scrolling pager, linked through one shared LazyListState.
 * The tab layout reports the selected tab's index, and the pager scrolls to the item at that same
 * index, so tab order must match page order.
 */
package fr.taltavan.newspaperapp.app.editions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.navigation.tabs.MyEditionsTabLayout
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
internal fun MyEditionsScreen(
    modifier: Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Created here, above both children, so the tab callback and the pager share one scroll
        // position that recomposition keeps.
        val state = rememberLazyListState()
        MyEditionsTabLayout(modifier) {
            // Scroll the pager to the page of the selected tab
            LaunchedEffect(it) {
                // Keyed on the index, so the scroll animation starts again only when a different
                // tab is selected.
                state.animateScrollToItem(it)
            }
        }
        MyEditionsViewPager(state, Modifier.wrapContentHeight(), mainActivity, viewModel)
    }
}
