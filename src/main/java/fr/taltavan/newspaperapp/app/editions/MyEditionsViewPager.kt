/*
 * Shows the two edition pages side by side in a horizontal lazy row. Each page takes the parent's
 * full width, so the caller's scroll state decides which single page is visible.
 */
package fr.taltavan.newspaperapp.app.editions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun MyEditionsViewPager(
    state : LazyListState,
    modifier : Modifier = Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // The titles only set the item count of two; the rendered page depends on the index alone.
    val list = listOf(stringResource(R.string.my_downloads), stringResource(R.string.my_purshases))
    LazyRow(modifier, state){
        itemsIndexed(list){ index, item ->
            when(index){
                // fillParentMaxWidth sizes each page to the row's viewport, so scrolling to index
                // 1 shows purchases fully.
                0 -> MyDownloadsLayout(Modifier.fillParentMaxWidth(), mainActivity, viewModel)
                1 -> MyPurchasesLayout(Modifier.fillParentMaxWidth(), mainActivity, viewModel)
            }
        }
    }
}
