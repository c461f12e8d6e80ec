/*
 * Builds the home screen: a vertically scrolling column inside a pull-to-refresh box, with the
 * refresh spinner drawn on top. A pull reloads the catalogue for the current tab through
 * mainActivity. Scrolling near the end asks for the next catalogue page, and the view model's
 * bottomListRefreshActivated flag stops repeat requests. Inside the column, a ConstraintLayout
 * stacks the subscription prompts, title, image, buttons, already-subscribed button and grid from
 * top to bottom. The view model holds the state shared between these pieces and the other
 * composables.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.repositories.DataManager
import fr.taltavan.newspaperapp.app.subscribe.HomeAlreadySubscribedButton
import fr.taltavan.newspaperapp.app.subscribe.IsConnectedSubscribedBar
import fr.taltavan.newspaperapp.app.subscribe.IsSubscribedBar
import fr.taltavan.newspaperapp.app.subscribe.SubscribeDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeSwipeRefreshLayout(
    modifier: Modifier = Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // isRefreshing drives both the pull state and the indicator. isVisible is overwritten on each
    // recomposition from the persisted subscribed state, so the value set by the "no" click lasts
    // only until the next recomposition.
    var isRefreshing by remember { mutableStateOf(false) }
    var isVisible by remember { mutableStateOf(true) }

    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            isRefreshing = true
            mainActivity.getCatalog(viewModel.currentTabIndex.intValue)
            // Hides the refresh indicator after a fixed delay
            MainScope().launch {
                // The launched coroutine runs in a new MainScope rather than the composition's
                // scope. The spinner clears after two seconds whether or not the catalogue request
                // has finished.
                delay(2_000)
                isRefreshing = false
            }
        }
    )

    val scrollState = rememberScrollState()

    // derivedStateOf recomposes readers only when the boolean flips, not on every scroll pixel.
    // The threshold is 100 pixels before the end. If the content fits on screen, maxValue is 0 and
    // 0 >= -100, so this is true at once.
    val isAtBottom by remember {
        derivedStateOf {
            scrollState.value >= scrollState.maxValue - 100
        }
    }

    Box(
        modifier = modifier.fillMaxSize().pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Loads the next catalogue page once the list is scrolled near its end
            if (isAtBottom
                && !viewModel.bottomListRefreshActivated.value
                && !viewModel.issues.value.isEmpty()
            ) {
                // The flag is set before the request so that later recompositions within the same
                // scroll do not fire again.
                viewModel.bottomListRefreshActivated.value = true
                // Each tab has its own page size; any other tab index uses 100.
                val numberOfItemsPerPage = when (viewModel.currentTabIndex.intValue) {
                    0 -> 100
                    1 -> 33
                    2 -> 27
                    3 -> 13
                    else -> 100
                }
                Timber.i("test viewModel.issues.value.size " + viewModel.issues.value.size)
                Timber.i("test numberOfItemsPerPage " + numberOfItemsPerPage)
                // A new page is requested only when the issue count plus one is a multiple of the
                // page size. For example, on tab 1 with 32 issues, 33 % 33 == 0, which gives page
                // 2. With 33 issues the check fails and no request is made, and the flag stays set
                // because only the branch below clears it.
                if ((viewModel.issues.value.size + 1) % numberOfItemsPerPage == 0) {
                    val page = ((viewModel.issues.value.size + 1) / numberOfItemsPerPage) + 1
                    Timber.i("test page " + page)
                    // Pages 7 and higher are never requested; in that case the flag also stays
                    // set.
                    if (page < 7) {
                        mainActivity.getCatalog(
                            position = viewModel.currentTabIndex.intValue,
                            page = page
                        )
                        // The flag is cleared on the main looper after four seconds, measured from
                        // the call rather than from the response, which re-arms the bottom-of-list
                        // trigger.
                        Handler(Looper.getMainLooper()).postDelayed({
                            viewModel.bottomListRefreshActivated.value = false
                        }, 4000L)
                    }
                }
            }

            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                val (isSubscribedBar, titleHomeContainer, imageContainer, buttonsContainer, lazyGrid, alreadySubscribed) = createRefs()

                // The DataManager is created lazily on the first composition and then reused from
                // the view model.
                if (viewModel.dataManager == null) {
                    viewModel.dataManager = DataManager(mainActivity)
                }
                isVisible = viewModel.dataManager?.isSubscribedState!!

                if (isVisible) {
                    if (viewModel.showDialog.value) {
                        SubscribeDialog(
                            viewModel = viewModel,
                            mainActivity = mainActivity,
                            onDismiss = { viewModel.showDialog.value = false },
                            onSelectedAccount = { viewModel.selectedItem.intValue = 2 }
                        )
                    }

                    // Without a subscription, "yes" opens the dialog and "no" persists false. With
                    // a subscription but an empty account email, a different bar is shown instead.
                    // With neither case, no bar is composed.
                    if (!viewModel.accountIsSubscribed.value) {
                        IsSubscribedBar(
                            modifier = Modifier.constrainAs(isSubscribedBar) {},
                            onYesClicked = { viewModel.showDialog.value = true },
                            onNoClicked = {
                                isVisible = false
                                viewModel.dataManager?.saveIsSubscribedState(false)
                            }
                        )
                    } else {
                        val accountEmailState = viewModel.accountDataManager?.accountEmail
                        if (accountEmailState.isNullOrEmpty()) {
                            IsConnectedSubscribedBar(
                                modifier = Modifier.constrainAs(isSubscribedBar) {},
                                onYesClicked = { viewModel.selectedItem.intValue = 2 }
                            )
                        }
                    }
                }

                // Each child links its top to the bottom of the one above it, forming a single
                // vertical chain that ends with the grid.
                TitleHomeContainer(
                    modifier = Modifier.constrainAs(titleHomeContainer) {
                        top.linkTo(isSubscribedBar.bottom)
                    },
                    viewModel = viewModel,
                    mainActivity = mainActivity
                )
                ImageHomeContainer(
                    modifier = Modifier.constrainAs(imageContainer) {
                        top.linkTo(titleHomeContainer.bottom)
                    },
                    viewModel = viewModel,
                    activity = mainActivity
                )
                ButtonsHomeContainer(
                    modifier = Modifier.constrainAs(buttonsContainer) {
                        top.linkTo(imageContainer.bottom)
                    },
                    viewModel = viewModel,
                    mainActivity = mainActivity
                )
                HomeAlreadySubscribedButton(
                    modifier = Modifier.constrainAs(alreadySubscribed) {
                        top.linkTo(buttonsContainer.bottom)
                        centerHorizontallyTo(parent)
                    },
                    viewModel = viewModel
                )
                LazyVerticalGrid(
                    modifier = Modifier.constrainAs(lazyGrid) {
                        top.linkTo(alreadySubscribed.bottom)
                    },
                    mainActivity = mainActivity,
                    viewModel = viewModel
                )
            }
        }

        // The indicator is declared after the Column, so it draws above the scrolled content,
        // centred at the top.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
