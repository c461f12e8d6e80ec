/*
 * Draws a four-tab row whose selection lives in the view model's selectedTabIndex state. Clicking
 * a tab writes that tab's index into the state, and the row recomposes with the new selection and
 * indicator. The current index is then handed to the caller's onTabSelected lambda.
 */
package fr.taltavan.newspaperapp.app.navigation.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun HomeTabLayout(
    newspaperViewModel: NewspaperViewModel,
    modifier: Modifier = Modifier,
    onTabSelected: @Composable (Int) -> Unit,
) {
    Column(modifier.fillMaxWidth()) {
        // The indicator looks up tabPositions by the selected index, so that index must stay
        // within 0..3 (one per tab). A value outside that range would fail the lookup.
        TabRow(
            selectedTabIndex = newspaperViewModel.selectedTabIndex.intValue,
            backgroundColor = Color.White,
            contentColor = colorResource(R.color.ptGray5),
            indicator = { tabPositions ->
                Box(
                    with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[newspaperViewModel.selectedTabIndex.intValue]) }
                        .background(color = colorResource(R.color.grayDark), shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                        .height(3.dp)
                )
            },
        ) {
            // Each tab's index literal must match its position among the children, because
            // tabPositions follows child order. For example, Monthly is the second child, so it
            // uses 1.
            CustomTab(
                text = stringResource(R.string.daily),
                selected = newspaperViewModel.selectedTabIndex.intValue == 0,
                onClick = { newspaperViewModel.selectedTabIndex.intValue = 0 }
            )
            CustomTab(
                text = stringResource(R.string.monthly),
                selected = newspaperViewModel.selectedTabIndex.intValue == 1,
                onClick = { newspaperViewModel.selectedTabIndex.intValue = 1 }
            )
            CustomTab(
                text = stringResource(R.string.special_edition),
                selected = newspaperViewModel.selectedTabIndex.intValue == 2,
                onClick = { newspaperViewModel.selectedTabIndex.intValue = 2 }
            )
            CustomTab(
                text = stringResource(R.string.calendar),
                selected = newspaperViewModel.selectedTabIndex.intValue == 3,
                onClick = { newspaperViewModel.selectedTabIndex.intValue = 3 }
            )
            // This runs inside the tab row content on every recomposition and gets the current
            // index. After Calendar is clicked, for example, it receives 3.
            onTabSelected(newspaperViewModel.selectedTabIndex.intValue)
        }
    }
}

@Preview
@Composable
fun PreviewHomeTabLayoutExample() {
    // The preview uses a new view model and an empty lambda, so only the tab row itself is shown.
    HomeTabLayout(newspaperViewModel = NewspaperViewModel()) {}
}
