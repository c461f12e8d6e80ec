/*
 * Lays out the view model's issues as a grid of cards with a fixed column count. The grid gets an
 * explicit height computed from its row count, and each card gets a width and height worked out
 * here before any item is composed. Columns come from the screen width in pixels, and card height
 * depends on the selected tab.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import kotlin.math.max

@Composable
fun LazyVerticalGrid(modifier: Modifier, mainActivity: MainActivity, viewModel: NewspaperViewModel) {
    val displayMetrics = Resources.getSystem().displayMetrics
    val minColumnWidthPx = 500
    // Integer division by 500 px, so a 1080 px screen gives 2 columns and a 1600 px screen gives
    // 3.
    var columns = (displayMetrics.widthPixels / minColumnWidthPx)
    // Narrow screens still get 2 columns, so a 720 px screen is raised from 1 to 2.
    columns = max(columns, 2)
    val spaceBetween = 8f
    val space = spaceBetween * 3
    // Tab index 3 gets shorter cards: 160 × 0.70 + 60 = 172, against 160 × 1.4 + 60 = 284 for
    // other tabs.
    val coefCard = if(viewModel.selectedTabIndex.intValue == 3) 0.70 else 1.4
    val cardWidth = ((JournalUtils.pxToDp(mainActivity,displayMetrics.widthPixels) - space) / columns)
      .toInt()
    val cardHeight = (160 * coefCard + 60).toInt()
    // Ceiling division, so 5 issues in 2 columns need 3 rows.
    val rows = viewModel.issues.value.size / columns + if(viewModel.issues.value.size % columns != 0) 1 else 0
    // With 3 rows of 284-tall cards, the height is 36 + 292 × 3 = 912 dp.
    val gridHeight = 36.dp + (cardHeight + 8f).dp * rows

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier
            .fillMaxWidth()
            .height(gridHeight)
            .padding(start = 8.dp, end = 8.dp, top = 24.dp, bottom = 0.dp)
            .background(colorResource(R.color.grayLight)),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Every card receives the same precomputed width and height.
        items(viewModel.issues.value) { item ->
            NewsPaperCard(cardWidth,cardHeight, item, viewModel, mainActivity)
        }
    }
}

@Preview
@Composable
fun LazyVerticalGridPreview() {
    LazyVerticalGrid(
        Modifier,
        mainActivity = MainActivity(),
        viewModel = NewspaperViewModel()
    )
}
