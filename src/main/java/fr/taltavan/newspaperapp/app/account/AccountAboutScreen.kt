/*
 * Shows an account "About" page as a full-screen modal bottom sheet whose content is one scrolling
 * list. The list holds a header banner, a general-information section, a contact-support button
 * and a logo image, plus optional debug rows at the end. Every action is passed to
 * NewspaperViewModel along with the MainActivity, and closing the sheet reports back through the
 * caller's onDismiss callback. Separator draws the thin divider lines used between rows, and a
 * preview entry point renders the screen with fresh instances.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

import kotlinx.coroutines.launch

/**
 * Builds the sheet and its list, and keeps one piece of local UI state: debugToggled, which
 * decides whether the session log text is shown. The caller must provide a MainActivity because
 * the status-bar height and the view-model email actions both read it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountAboutScreen(
    modifier: Modifier,
    mainActivity: MainActivity,
    onDismiss: () -> Unit,
    viewModel: NewspaperViewModel
) {
    val coroutineScope = rememberCoroutineScope()
    // With partial expansion skipped, the sheet opens straight to fully expanded and never rests
    // at half height.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Used below as a top inset, so the sheet's content begins under the status bar even though
    // the sheet fills the whole screen.
    val statusBarHeight = AppUtils.getStatusBarHeightDp(mainActivity)
    // Kept with remember so it survives recompositions. It is set to true by the "Toggle debug"
    // row and reset to false by the "Clear" row.
    var debugToggled by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Debug tools at the bottom of the list are only shown when this is enabled
    val isDebugMode = false

    ModalBottomSheet(
        onDismissRequest = {
            coroutineScope.launch {
                // hide() suspends until the closing animation ends, so onDismiss runs only after
                // the sheet is off screen. Calling onDismiss first would let the caller remove the
                // sheet mid-animation.
                sheetState.hide()
                onDismiss()
            }
        },
        modifier = modifier
            .fillMaxSize()
            .padding(0.dp),
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = Color.Transparent,
        dragHandle = null,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
    ) {
        // The sheet's container and scrim are transparent, so this Box supplies the visible
        // light-gray background, starting below the status-bar inset.
        Box(
            modifier = modifier
                .padding(top = statusBarHeight.dp)
                .fillMaxSize(
                )
                .background(colorResource(R.color.grayLight)),
            contentAlignment = Alignment.TopStart
        ) {
            // A LazyColumn composes only the items currently on screen. Each item block below
            // becomes one row in the order written.
            LazyColumn(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 16.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item {
                    HeaderBanner()
                }
                item {
                    Separator()
                }
                item {
                    // uppercase() with no locale argument uses the invariant locale, so the header
                    // is converted the same way on every device language.
                    Text(
                        stringResource(R.string.general_information).uppercase(), modifier = modifier
                            .padding(
                                start = 16.dp,
                                top = 6.dp,
                                end = 16.dp,
                                bottom = 0.dp
                            )
                            .fillMaxWidth(),
                        colorResource(R.color.account_dark_grey),
                        fontSize = 14.sp,
                        fontFamily = poppinsFontMedium
                    )
                }
                item {
                    AccountGeneralInformationsScreen(modifier, mainActivity, viewModel)
                }
                item {
                    // The Box stacks its children in order, with later ones drawn on top. The
                    // image gives the button its background, the text gives it a label, and the
                    // transparent Button is placed last so it covers both and receives the taps.
                    Box(
                        modifier.fillMaxWidth().padding(
                            start = 16.dp,
                            top = 32.dp,
                            end = 16.dp,
                            bottom = 32.dp
                        ).height(36.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            modifier = modifier.fillMaxWidth(),
                            painter = painterResource(R.drawable.try_free_button_background),
                            contentDescription = "Button Background"
                        )
                        Text(
                            stringResource(R.string.contact_support),
                            color = colorResource(R.color.secondaryColorPrimary),
                            fontSize = 14.sp,
                            fontFamily = poppinsFontSemiBold
                        )
                        // The transparent container and empty content make the Button an invisible
                        // tap target. Its only effect is asking the view model to start the
                        // support email.
                        Button(
                            onClick = { viewModel.sendContactSupportEmail(mainActivity) },
                            modifier = modifier
                                .fillMaxWidth()
                                .height(36.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                            content = {})
                    }
                }
                item {
                    Image(
                        painter = painterResource(R.drawable.nav_header),
                        contentDescription = "Header Logo",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .absolutePadding(left = 10.dp)
                    )
                }

                // When this condition is false, none of the rows below are added to the list, so
                // debugToggled has no visible effect.
                if (isDebugMode) {
                    item {
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Toggle debug",
                            modifier = modifier
                                .clickable(onClick = { debugToggled = true })
                                .background(colorResource(R.color.white))
                                .padding(16.dp)
                                .fillMaxWidth(),
                            color = colorResource(R.color.lightBLue),
                            fontSize = 14.sp,
                            fontFamily = poppinsFontMedium
                        )
                        Separator()
                    }
                    item {
                        Text(
                            "Clear",
                            modifier = modifier
                                .clickable(onClick = { debugToggled = false })
                                .background(colorResource(R.color.white))
                                .padding(16.dp)
                                .fillMaxWidth(),
                            color = colorResource(R.color.lightBLue),
                            fontSize = 14.sp,
                            fontFamily = poppinsFontMedium
                        )
                        Separator()
                    }
                    // Each debug row paints its white background before its 16dp padding, so the
                    // white area includes the padding. The Separator after it gives the row a
                    // bottom divider.
                    item {
                        Text(
                            "Send a report",
                            modifier = modifier
                                .clickable(onClick = { viewModel.sendReportEmail(mainActivity) })
                                .background(colorResource(R.color.white))
                                .padding(16.dp)
                                .fillMaxWidth(),
                            color = colorResource(R.color.lightBLue),
                            fontSize = 14.sp,
                            fontFamily = poppinsFontMedium
                        )
                        Separator()
                    }
                    // This condition is read during composition, so changing debugToggled makes
                    // the list add or remove the log item.
                    if (debugToggled) {
                        item {
                            Spacer(Modifier.height(16.dp))
                            // A new MilibrisLogger is created each time this item composes, and it
                            // reads every stored session as a single string for plain-text
                            // display.
                            Text(
                                MilibrisLogger(context).getAllSessionsAsString(),
                                modifier = Modifier.padding(16.dp),
                                color = Color.Black,
                                fontSize = 14.sp,
                                fontFamily = poppinsFontRegular
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a 1dp divider that is inset from both edges.
 */
@Composable
fun Separator() {
    // Modifier order matters here. Full width and 1dp height are fixed first, then the horizontal
    // padding shrinks the inner area, and the background is drawn only there, leaving a 16dp gap
    // on each side.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .padding(
                horizontal = 16.dp,
                vertical = 0.dp
            )
            .background(colorResource(R.color.grayMedium))
    )
}

@Composable
@Preview
fun AccountAboutScreenPreview() {
    // The preview passes a newly constructed activity and view model, plus a dismiss callback that
    // does nothing.
    AccountAboutScreen(Modifier, MainActivity(), {}, NewspaperViewModel())
}
