/*
 * Shows the user's purchased issues, read from shared preferences in date order, as cards in a
 * two-column grid. Each card's width is derived from the full screen width and the grid's 8 dp
 * gaps. Its height scales that width by a factor chosen from the view model's selected tab. A
 * preview renders the layout with newly built activity and view model instances.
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
fun MyPurchasesLayout(
    modifier: Modifier = Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel,
) {
    val myPurchasedSortedByDateIssuesList: List<Issue> = SharedPreferencesUtils.getMyPurchasedSortedByDateIssuesList(mainActivity)

    // Each stored issue is copied, in the same order, into a new list that feeds the grid.
    val purchasedIssues: MutableList<Issue> = mutableListOf()

    for (issue in myPurchasedSortedByDateIssuesList) {
        purchasedIssues.add(issue)
    }

    val paddingInDp = 8f
    // System resources give the whole display's metrics, so the width used is the screen's, not
    // this composable's own width.
    val displayMetrics = Resources.getSystem().displayMetrics

    // Height-to-width factor for the card image: tab index 3 gets a wider-than-tall card, every
    // other tab a taller one.
    val ratio =
        if (viewModel.selectedTabIndex.intValue == 3) {
            0.7
        } else {
            1.4
        }

    // Two columns with three gaps (both edges and the one between), halved per column. Example: if
    // pxToDp returns 400 and the padding is 8, (400 - 24) / 2 = 188; toInt() truncates.
    val widthItem = (((
            JournalUtils.pxToDp(
                mainActivity,
                displayMetrics.widthPixels
            ) - paddingInDp * 3)) / 2 ).toInt()

    // Extra 60 is added on top of the image height. Example: 188 * 1.4 + 60 = 323.2, truncated to
    // 323; on tab index 3 it is 188 * 0.7 + 60 = 191.
    val heightItem = (widthItem * ratio + 60).toInt()

    // The 8 dp start and end padding and the 8 dp column spacing make up the three gaps subtracted
    // in the width formula. Because background comes after padding, the gray fills only the area
    // inside it.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier
            .fillMaxSize()
            .padding(start = 8.dp, top = 24.dp, end = 8.dp, bottom = 24.dp)
            .background(colorResource(R.color.grayLight)),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Every card gets the same integer width and height computed above.
        items(purchasedIssues) { issue ->
            NewsPaperCard(widthItem, heightItem, issue, viewModel, mainActivity, true)
        }
    }
}

@Composable
@Preview(showBackground = true)
fun MyPurchasesLayoutPreview() {
    MyPurchasesLayout(
        modifier = Modifier,
        mainActivity = MainActivity(),
        viewModel = NewspaperViewModel()
    )
}
