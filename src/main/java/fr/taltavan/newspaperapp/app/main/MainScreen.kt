/*
 * Builds the app's main screen: a full-size box holding a ConstraintLayout with a top bar, a
 * bottom navigation bar, and between them the content of the bottom tab chosen in the view model's
 * selectedItem. The view model drives the whole layout. Its flags decide which overlays (summary,
 * account about, account web view, loading) are composed over the content area, and its close
 * methods are passed as the dismiss callbacks. One remembered tab-visibility state and one lazy
 * list state are shared between the top bar helpers and the tab content.
 */
package fr.taltavan.newspaperapp.app.main

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.account.AccountAboutScreen
import fr.taltavan.newspaperapp.app.account.AccountWebViewScreen
import fr.taltavan.newspaperapp.app.account.MyAccountScreen
import fr.taltavan.newspaperapp.app.editions.MyEditionsScreen
import fr.taltavan.newspaperapp.app.navigation.bottom.BottomNavigationBar
import fr.taltavan.newspaperapp.app.navigation.tabs.LoadingView
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import fr.taltavan.newspaperapp.app.summary.SummaryScreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel,
) {

    // The MutableState object itself is kept so it can be handed to the top bar helpers, while the
    // delegate below writes through to that same object; both sides therefore read and write one
    // value.
    val showTabLayoutState = remember {
        mutableStateOf(true)
    }
    var showTabLayout by showTabLayoutState

    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .background(colorResource(R.color.ptGray4)),
        contentAlignment = Alignment.TopStart
    ) {
        // Created outside the ConstraintLayout and passed both to the top bar helpers and to
        // HomeViewPager, so the two work on a single list state.
        val lazyListState = rememberLazyListState()


        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // Five references are created, but the account about screen and the account web view
            // both constrain themselves to accountUrlScreen.
            val (topBar,
                bottomNavBar,
                homeScreen,
                summaryScreen,
                accountUrlScreen) = createRefs()

            val topBarModifier =
                Modifier
                    .fillMaxWidth()
                    .constrainAs(topBar) { top.linkTo(parent.top) }

            // The toolbar, and below it the tabs while showTabLayout is true. The inline
            // ConstraintLayout tracks its own content and helpers, so this tracker and callback
            // are local.
            ConstraintLayout(modifier = topBarModifier) {
                ConstraintLayoutHelpersContent(
                    remember { mutableStateOf(Unit) },
                    this,
                    {},
                    viewModel,
                    showTabLayoutState,
                    mainActivity,
                    lazyListState
                )
            }

            BottomNavigationBar(
                modifier = Modifier.constrainAs(bottomNavBar) { bottom.linkTo(parent.bottom) },
                viewModel = viewModel,
            )

            Box(
                modifier = Modifier.constrainAs(homeScreen) {
                    top.linkTo(topBar.bottom)
                    // The 16 dp margin keeps the bottom of the tab content that far above the
                    // navigation bar.
                    bottom.linkTo(bottomNavBar.top, 16.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints makes the height equal the space between the top bar's
                    // bottom and the navigation bar's top, instead of the content's own height.
                    height = Dimension.fillToConstraints
                },
                contentAlignment = Alignment.TopStart
            ) {
                // Every tab screen gets this wrapContentHeight modifier inside the fixed-height
                // box.
                val modifier = Modifier.wrapContentHeight()

                // Content of the tab selected in the bottom navigation bar
                when (viewModel.selectedItem.intValue) {
                    // Each branch sets showTabLayout during composition, so the tabs are shown
                    // only for item 0. Any other selectedItem value besides 0, 1 and 2 leaves the
                    // content area empty. Writing the same value on each recomposition does not
                    // change the state, so it does not trigger further recompositions.
                    0 -> {
                        showTabLayout = true
                        HomeViewPager(
                            state = lazyListState,
                            modifier = modifier,
                            mainActivity = mainActivity,
                            viewModel = viewModel,
                        )
                    }
                    1 -> {
                        showTabLayout = false
                        // This check runs once each time the tab is opened, and the editions screen
                        // is composed whether or not a connection exists.
                        LaunchedEffect(Unit) {
                            // The check runs in the effect's coroutine, and only a long toast is
                            // shown when no connection is found.
                            if (!AppUtils.isInternetAvailable(mainActivity)) {
                                Toast.makeText(
                                    mainActivity,
                                    R.string.no_connection,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        }
                        // Composed right after the effect is started, without waiting for the
                        // connectivity result.
                        MyEditionsScreen(modifier = modifier, mainActivity, viewModel)
                    }
                    2 -> {
                        showTabLayout = false
                        MyAccountScreen(modifier = modifier, mainActivity, viewModel)
                    }
                }
            }

            // The overlays come after the tab content in the layout, so they are drawn over it.
            // Each one is linked only vertically, between the top bar and the navigation bar.
            if (viewModel.showSummaryScreen.value) {
                SummaryScreen(
                    modifier = Modifier.constrainAs(summaryScreen) {
                        top.linkTo(topBar.bottom)
                        bottom.linkTo(bottomNavBar.top)
                    },
                    viewModel = viewModel,
                    onDismiss = { viewModel.closeSummaryView(false) },
                    mainActivity = mainActivity,
                )
            }

            if (viewModel.showAccountAboutScreen.value) {
                AccountAboutScreen(
                    modifier = Modifier.constrainAs(accountUrlScreen) {
                        top.linkTo(topBar.bottom)
                        bottom.linkTo(bottomNavBar.top)
                    },
                    mainActivity = mainActivity,
                    onDismiss = {
                        viewModel.closeAccountAboutScreen(false)
                    },
                    viewModel = viewModel,
                )
            }

            if (viewModel.showAccountUrlScreen.value) {
                AccountWebViewScreen(
                    modifier = Modifier.constrainAs(accountUrlScreen) {
                        top.linkTo(topBar.bottom)
                        bottom.linkTo(bottomNavBar.top)
                    },
                    mainActivity = mainActivity,
                    onDismiss = {
                        viewModel.closeAccountUrl(false)
                    },
                    url = viewModel.selectedAccountUrl.value
                )
            }

            // Composed last and given fillMaxSize with no constraints, so it covers the whole
            // layout. The flag passed in is always true whenever this branch runs.
            if (viewModel.showLoadingView.value) {
                LoadingView(
                    viewModel.showLoadingView.value,
                    Modifier
                        .fillMaxSize()
                )
            }
        }

    }
}
