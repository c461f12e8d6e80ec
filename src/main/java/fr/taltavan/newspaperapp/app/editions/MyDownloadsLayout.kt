/*
 * Shows the issues saved as downloaded as a scrolling grid of newspaper cards, two per row, with
 * each card sized from the screen width. The list is read from shared preferences on every
 * composition and copied into a mutable list. Card width and height are then worked out in dp, and
 * each issue is passed with the view model and activity to NewsPaperCard.
 */
package fr.taltavan.newspaperapp.app.editions

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import fr.taltavan.newspaperapp.app.newspaper.NewsPaperCard
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun MyDownloadsLayout(
    modifier: Modifier = Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {

    val myDownloadedSortedByDateIssuesList = SharedPreferencesUtils.getMyDownloadedSortedByDateIssuesList(mainActivity)

    val downloadedIssues = mutableListOf<Issue>()
    myDownloadedSortedByDateIssuesList.forEach {
        downloadedIssues.add(it)
    }

    // These are the system-wide display metrics, so the card width follows the full screen width
    // rather than the width of this composable.
    val displayMetrics = Resources.getSystem().displayMetrics
    // 8dp, kept in dp like the width it is subtracted from.
    val rowSpace = 8F

    // Tab index 3 makes cards shorter than they are wide (0.7); every other tab makes them taller
    // (1.4).
    val ratio = if (viewModel.selectedTabIndex.intValue == 3) 0.7 else 1.4

    // Calculate width item
    val widthItemDp = (JournalUtils.pxToDp(mainActivity, displayMetrics.widthPixels) - rowSpace * 3) / 2
    // Calculate height item based on ratio plus a fixed offset
    val heightItem = (widthItemDp.toInt() * ratio + 60).toInt()
    // Three 8dp gaps are taken off: the grid's start and end padding and the space between the two
    // columns. For a 400dp screen, width = (400 - 24) / 2 = 188 and height = 188 * 1.4 + 60 = 323
    // when the ratio is 1.4.
    val widthItem = widthItemDp.toInt()

    LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier.fillMaxSize().padding(start = 8.dp, top = 24.dp, end = 8.dp, bottom = 24.dp).background(colorResource(R.color.grayLight)),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            userScrollEnabled = true,
        ) {
            // Cards keep the order of the stored list, and an empty list leaves the grid blank.
            items(downloadedIssues) { currentIssue ->
                NewsPaperCard(widthItem, heightItem, currentIssue, viewModel, mainActivity)
            }
    }
}

@Preview
@Composable
fun MyDownloadsLayoutPreview() {
    MyDownloadsLayout(
        modifier = Modifier,
        mainActivity = MainActivity(),
        viewModel = NewspaperViewModel()
    )
}
