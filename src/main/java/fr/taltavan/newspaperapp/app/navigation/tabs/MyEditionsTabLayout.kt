package fr.taltavan.newspaperapp.app.navigation.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import fr.taltavan.newspaperapp.R

/**
 * A composable function that displays a tab layout (TabRow) for the "My Editions"
 * section of the app. It has two tabs: "My downloads" and "My purchases", both styled
 * according to the app's design. It also includes a selected tab indicator and
 * can contain callback for tab selection.
 * */

@Composable
fun MyEditionsTabLayout(
    modifier: Modifier = Modifier,
    onTabSelected: @Composable (Int) -> Unit
) {
    // The index is only ever 0 or 1, matching the two tabs, so tabPositions[selectedTabIndex] in
    // the indicator stays in bounds. It starts on "My downloads". Because it uses remember rather
    // than rememberSaveable, it resets to 0 when the activity is recreated.
    var selectedTabIndex by remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // onTabSelected is a composable, called below the row during composition with the current
        // index. It is not tied to the clicks, so it runs on every composition of the column.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            backgroundColor = Color.White,
            contentColor = colorResource(id = R.color.ptGray5),
            indicator = { tabPositions ->
                Box(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex])
                        .background(
                            color = colorResource(id = R.color.grayDark), shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        )
                        .height(3.dp)
                )
            },
            tabs = {
                CustomTab(
                    text = stringResource(id = R.string.my_downloads),
                    selected = selectedTabIndex == 0,
                    onClick = { selectedTabIndex = 0 })

                CustomTab(
                    text = stringResource(id = R.string.my_purshases),
                    selected = selectedTabIndex == 1,
                    onClick = { selectedTabIndex = 1 }
                )
            }
        )

        onTabSelected(selectedTabIndex)
    }
}

@Preview
@Composable
fun PreviewMyEditionTabLayoutExample() {
    // A no-op callback is enough here, since the selection state lives inside the tab layout.
    MyEditionsTabLayout(
        onTabSelected = {}
    )
}
