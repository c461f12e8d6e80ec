/*
 * Shows the selected issue's cover as a tappable, shadowed card, with a badge in its lower-left
 * corner when the account has rights on that issue. Each composition reads the selected issue and
 * tab index from the view model and sizes the card from the tab. It then loads the cover through
 * Coil from a URL built by JournalUtils. A tap asks the activity for the issue details and then
 * sets the flag that shows the summary screen.
 */
package fr.taltavan.newspaperapp.app.summary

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
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun ImageSummaryContainer(
    modifier: Modifier,
    viewModel: NewspaperViewModel,
    activity: MainActivity?
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Reading these state values during composition means a change of selection or tab
        // recomposes the card.
        val selectedIssue = viewModel.selectedIssue.value
        val selectedTabIndex = viewModel.selectedTabIndex.intValue
        // Height is 232 times coeff, truncated: tab 3 gives 232 × 0.7 = 162.4, so 162 dp, and any
        // other tab gives 232 × 1.4 = 324.8, so 324 dp.
        val coeff = if (selectedTabIndex == 3) 0.7 else 1.4
        val heightImage = (232 * coeff).toInt()

        Box(
            modifier = Modifier
                .size(232.dp, heightImage.dp)
                .padding(4.dp)
                .shadow(8.dp, clip = false),
            contentAlignment = Alignment.TopStart
        ) {
            val painter =
                rememberAsyncImagePainter(model = selectedIssue.mid?.let {
                    JournalUtils.generateImageUrl(
                        it,
                        MilibrisConstants.CATALOG_COVER
                    )
                })
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        // With a null activity the tap does nothing, and the summary flag stays
                        // unchanged.
                        if (activity != null) {
                            activity.getIssueDetails(selectedIssue)
                            viewModel.showSummaryScreen.value = true
                        }
                    },
                contentScale = ContentScale.FillBounds
            )

            // hasRightsOn decides from both the account rights value and the issue; the badge
            // shows only when it returns true.
            val isFree =
                AppUtils.hasRightsOn(viewModel.accounthasRight052025.value, selectedIssue)
            if (isFree) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The background image is drawn first so the text stacks above it, centered in
                    // a box sized by that image.
                    Image(
                        painter = painterResource(R.drawable.free_button_background),
                        contentDescription = "Button Background"
                    )
                    Text(
                        text = stringResource(R.string.free),
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(R.color.secondaryColorPrimary),
                        fontSize = 10.sp, fontFamily = poppinsFontSemiBold
                    )
                }
            }

        }
    }
}

@Preview
@Composable
fun ImageSummaryContainerPreview() {
    // The preview builds its own view model and activity instance instead of receiving them.
    val viewModel = NewspaperViewModel()
    val activity = MainActivity()
    ImageSummaryContainer(Modifier, viewModel, activity)
}
