/*
 * Draws a 56dp bottom navigation bar with three tabs, whose selection is held as an index in
 * NewspaperViewModel.selectedItem. A click writes the tab's index there. Each tab compares that
 * value with its own position to decide whether it is highlighted, so the view model is the single
 * source of which tab is active.
 */
package fr.taltavan.newspaperapp.app.navigation.bottom

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    viewModel: NewspaperViewModel
) {
    // List order sets the index kept in selectedItem: 0 Home, 1 MyEditions, 2 MyAccount. Reordering
    // changes which tab a stored index selects.
    val items = remember {
        listOf(
            BottomNavItem.Home,
            BottomNavItem.MyEditions,
            BottomNavItem.MyAccount,
        )
    }
    val backgroundColor = colorResource(R.color.white)
    BottomNavigation(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        backgroundColor = backgroundColor
    ) {
        items.forEachIndexed { index, item ->
            val selected = viewModel.selectedItem.intValue == index

            BottomNavigationItem(
                selected = selected,
                onClick = {
                    viewModel.selectedItem.intValue = index
                },

                icon = {
                    Icon(
                        painter = painterResource(item.icon),
                        contentDescription = stringResource(item.title),
                        modifier = Modifier.size(24.dp).padding(bottom = 4.dp)
                    )
                },
                label = {
                    Text(
                        text = stringResource(item.title),
                        fontSize = 12.sp,
                        fontFamily = poppinsFontRegular
                    )
                },
                alwaysShowLabel = true,
                selectedContentColor = colorResource(R.color.grayDark),
                unselectedContentColor = colorResource(R.color.grayMedium)
            )
        }
    }
}

@Composable
fun BottomNavigationBarExample() {
    // This creates a new view model with its constructor, so the bar starts from the index that
    // fresh instance holds.
    val viewModel = NewspaperViewModel()
    BottomNavigationBar(Modifier,viewModel)
}
