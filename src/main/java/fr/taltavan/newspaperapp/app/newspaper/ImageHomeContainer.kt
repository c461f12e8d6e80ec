/*
 * Shows the cover of the view model's first issue as a tappable card on a white, padded
 * background, with a "free" badge over it when the account has rights on that issue. The card
 * reads three pieces of view-model state: firstIssue for the content, selectedTabIndex for the
 * card height, and accounthasRight052025 for the badge. Coil loads the cover asynchronously from a
 * URL built from the issue's mid. A tap asks the activity for the issue's details, then raises the
 * view model's summary and today flags.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants

@Composable
fun ImageHomeContainer(
    modifier: Modifier,
    viewModel: NewspaperViewModel,
    activity: MainActivity?
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        val issue: Issue = viewModel.firstIssue.value
        // Width stays 232dp and only the height follows the tab. On tab 3 it is 232 × 0.7 = 162.4,
        // truncated by toInt to 162dp. On any other tab it is 232 × 1.4 = 324.8, truncated to
        // 324dp.
        Box(
            modifier = Modifier
                .size(
                    width = 232.dp,
                    height = (232 * (if (viewModel.selectedTabIndex.intValue == 3) .7 else 1.4)).toInt().dp
                )
                .padding(4.dp)
                .shadow(8.dp, clip = false),
            contentAlignment = Alignment.TopStart
        ) {
            // When issue.mid is null, the let yields null, so no URL is generated. The box still
            // keeps its size and shadow.
            val painter = rememberAsyncImagePainter(
                model = issue.mid?.let { journalID ->
                    JournalUtils.generateImageUrl(journalID, MilibrisConstants.CATALOG_COVER)
                }
            )

            // FillBounds stretches the cover to the box's exact size and ignores the image's
            // aspect ratio.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        // Without an activity the tap does nothing, so neither flag changes.
                        // Otherwise the details request runs before the screen flags are set.
                        if (activity != null) {
                            activity.getIssueDetails(issue)
                            viewModel.showSummaryScreen.value = true
                            viewModel.isToday.value = true
                        }
                    },
                contentScale = ContentScale.FillBounds
            )

            val hasFreeAccess = AppUtils.hasRightsOn(viewModel.accounthasRight052025.value, issue)
            // The badge appears only when hasRightsOn accepts the stored right value for this
            // issue.
            if (hasFreeAccess) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(16.dp), contentAlignment = Alignment.TopStart
                ) {
                    // Box draws its children in order, so the centred label sits on top of this
                    // background image.
                    Image(
                        painter = painterResource(R.drawable.free_button_background),
                        contentDescription = "Button Background"
                    )
                    Text(
                        text = stringResource(R.string.free),
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(R.color.secondaryColorPrimary),
                        fontSize = 10.sp,
                        fontFamily = poppinsFontSemiBold,
                    )
                }
            }
        }
    }
}

@Composable
@Preview
fun ImageHomeContainerPreview() {
    // The preview builds the view model and activity directly rather than receiving them.
    ImageHomeContainer(Modifier, NewspaperViewModel(), MainActivity())
}
