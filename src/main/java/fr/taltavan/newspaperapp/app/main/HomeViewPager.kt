/*
 * Shows a horizontal row of pages, each as wide as the row, one per section title, each a
 * HomeSwipeRefreshLayout given the same activity and view model; the caller's LazyListState holds
 * the scroll position.
 */
package fr.taltavan.newspaperapp.app.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.newspaper.HomeSwipeRefreshLayout
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun HomeViewPager(
    state: LazyListState,
    modifier: Modifier = Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // Only the count of these titles matters here: four strings give four pages, and their text is
    // not displayed.
    val list = listOf(
        stringResource(R.string.daily),
        stringResource(R.string.monthly),
        stringResource(R.string.special_edition),
        stringResource(R.string.calendar))

    LazyRow(
        modifier = modifier,
        state = state
    ) {
        // Index and title are ignored, so every page receives identical arguments.
        itemsIndexed(list) { _, _ ->
            HomeSwipeRefreshLayout(
                modifier = Modifier.fillParentMaxWidth(),
                mainActivity = mainActivity,
                viewModel = viewModel
            )
        }
    }
}
