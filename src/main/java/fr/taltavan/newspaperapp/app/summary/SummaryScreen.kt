/*
 * Shows an issue summary as a modal bottom sheet whose top edge sits one band of height below the
 * screen top, the band being the status bar height plus 56 dp. Tapping that band, or any dismiss
 * request from the sheet, hides the sheet and then calls onDismiss. Inside the sheet, a lazy
 * column stacks a back button, title, image, action buttons, an optional subscription button and
 * the summary list, all fed by the shared NewspaperViewModel. A loading view covers the column
 * while the view model's showLoadingView flag is true.
 */
package fr.taltavan.newspaperapp.app.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.navigation.tabs.LoadingView
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import fr.taltavan.newspaperapp.app.subscribe.SummaryAlreadySubscribedButton

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SummaryScreen(
    modifier: Modifier,
    viewModel: NewspaperViewModel,
    onDismiss: () -> Unit,
    mainActivity: MainActivity
) {
    // The scope is tied to this composition, so hide() animations launched from click handlers are
    // cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The sheet opens straight to full expansion, with no half-open resting state.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // For example, a 24 dp status bar gives an 80 dp band. The helper's plain number is turned
    // into dp here.
    val topHeight = 56.dp + AppUtils.getStatusBarHeightDp(mainActivity).dp

    Box(modifier = Modifier.fillMaxSize()) {
        // Overlay cliquable en haut pour fermer le bottom sheet
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(topHeight)
                .background(Color.Transparent)
                .clickable {
                    // hide() suspends until the closing animation ends, so onDismiss runs only
                    // once the sheet is hidden.
                    coroutineScope.launch {
                        state.hide()
                        onDismiss()
                    }
                }
        )

        // Le bottom sheet
        Box(
            modifier = modifier.fillMaxWidth()
        ) {
            val shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp)

            // Swipe-down and back dismissals follow the same hide-then-notify order as the top
            // band, so both ways out end the same way.
            ModalBottomSheet(
                onDismissRequest = {
                    coroutineScope.launch {
                        state.hide()
                        onDismiss()
                    }
                },
                modifier = modifier
                    .padding(top = topHeight)
                    .fillMaxWidth(),
                sheetState = state,
                shape = shape,
                containerColor = Color.Transparent,
                scrimColor = Color.Transparent, // Supprime l'overlay sombre
                dragHandle = null,
            ) {
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.grayLight)),
                ) {
                    LazyColumn(modifier = modifier.fillMaxSize()) {
                        // --- HEADER: BACK BUTTON ---
                        item {
                            SummaryBackBtnContainer(
                                modifier = Modifier
                            )
                        }
                        // --- BLOC TITRE ---
                        item {
                            TitleSummaryContainer(
                                modifier = Modifier,
                                viewModel = viewModel
                            )
                        }
                        // --- BLOC IMAGE ---
                        item {
                            ImageSummaryContainer(
                                modifier = Modifier,
                                viewModel = viewModel,
                                null
                            )
                        }
                        // --- BLOCS BOUTONS ---
                        item {
                            ButtonsSummaryContainer(
                                modifier = Modifier,
                                viewModel = viewModel,
                                mainActivity = mainActivity
                            )
                        }
                        // --- SI DEJA ABONNE ---
                        item {
                            // This button appears only when accountIsSubscribed is false. Reading
                            // .value inside the item makes it recompose when the flag changes.
                            if (!viewModel.accountIsSubscribed.value) {
                                SummaryAlreadySubscribedButton(
                                    modifier = Modifier,
                                    viewModel = viewModel
                                )
                            }
                        }
                        // --- SOMMAIRE ---
                        item {
                            // Reading issueSummaryFields.value here redraws the list whenever the
                            // view model replaces the field list.
                            SummaryList(viewModel.issueSummaryFields.value)
                        }

                    }

                    // The loading view is drawn after the LazyColumn in the same Box, so it is
                    // stacked on top of the content while loading.
                    if (viewModel.showLoadingView.value) {
                        LoadingView(isVisible = viewModel.showLoadingView.value, modifier = Modifier.fillMaxSize())
                    }
                }
            }
        }
    }
}
