/*
 * Renders one issue as a fixed-size card. A cover image fills the top, and a 50dp bottom band
 * holds the day and month, the title and a download-state icon. The image is loaded from the
 * issue's local file or URL. Tapping it first passes the issue to the activity's getIssueDetails,
 * then writes two flags on the shared NewspaperViewModel. All layout inside the card is done by a
 * single ConstraintLayout whose children are positioned through references and one guideline.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import fr.taltavan.newspaperapp.R
import java.io.File

import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue

/**
 * widthItem and heightItem are taken as dp counts for the card size, so the preview's 160 by 236
 * gives a 160dp by 236dp card. The image's bottom padding reserves the lowest 50dp of that height,
 * leaving 186dp of picture above the band. isReadedIssue only selects which icon drawable is drawn
 * and defaults to false.
 */
@Composable
fun NewsPaperCard(
    widthItem: Int,
    heightItem: Int,
    issue: Issue,
    viewModel: NewspaperViewModel,
    mainActivity: MainActivity,
    isReadedIssue: Boolean = false,
) {
    // CardColors takes all four colours, so the disabled pair is filled in as well. It uses the
    // same white as the enabled container.
    Card(
        modifier = Modifier
            .width(widthItem.dp)
            .height(heightItem.dp),
        colors = CardColors(
            containerColor = Color.White,
            contentColor = Color.Black,
            disabledContentColor = Color.White,
            disabledContainerColor = Color.White,
        )
    ) {
        ConstraintLayout {
            // Create references for the composables to constrain.
            val image = createRef()
            val downloadButton = createRef()
            val title = createRef()
            val issueDateDay = createRef()
            val issueDateMonth = createRef()
            // The guideline sits 50dp above the bottom to match the image's padding(bottom =
            // 50.dp). If one value is changed without the other, the title band and the image edge
            // no longer line up.
            val bandTop = createGuidelineFromBottom(50.dp)

            //Image
            Image(
                painter = if (!issue.imageUrl.isNullOrEmpty() || !issue.localImagePath.isNullOrEmpty()) rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(
                            issue.localImagePath?.let {
                                // A null or empty localImagePath falls back to imageUrl. A
                                // non-empty path is loaded as a File. When both fields are null
                                // or empty, the painter above skips the async request and shows
                                // the launcher drawable directly.
                                if (it.isEmpty()) issue.imageUrl else File(
                                    issue.localImagePath
                                )
                            } ?: issue.imageUrl


                        )
                        .placeholder(R.drawable.ic_launcher_foreground)
                        .build()
                ) else painterResource(R.drawable.ic_launcher_foreground),
                contentScale = ContentScale.Crop,
                contentDescription = "",
                modifier = Modifier
                    .padding(bottom = 50.dp)
                    .fillMaxSize()
                    .constrainAs(image) {
                        // The image is constrained only horizontally. Its height comes from
                        // fillMaxSize within the card's bounds rather than from vertical links.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .clickable {
                        // The activity gets the issue before the two view-model values are set.
                        // Every tap rewrites both values, even if they already hold true and
                        // false.
                        mainActivity.getIssueDetails(
                            issue
                        )
                        viewModel.showSummaryScreen.value = true
                        viewModel.isToday.value = false
                    },
            )

            // The icon is pinned to the bottom-right corner with a 12dp end margin and tinted
            // white. It has no content description, and it is drawn whether or not an image
            // loaded.
            Icon(
                painter = painterResource(id = if (isReadedIssue) R.drawable.baseline_download_done_24 else R.drawable.baseline_download_24),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(downloadButton) {
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end, margin = 12.dp)
                    },
                tint = Color.White
            )

            // The day has no top or end link. Its vertical place comes entirely from sitting on
            // the month's top, and any value getIssueDateDay returns is turned into text by the
            // string template.
            Text(
                text = "${issue.getIssueDateDay()}",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.constrainAs(issueDateDay) {
                    bottom.linkTo(issueDateMonth.top)
                    start.linkTo(parent.start, margin = 8.dp)

                })
            Text(
                text = issue.getIssueDateMonth(),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.constrainAs(issueDateMonth) {
                    start.linkTo(parent.start, margin = 8.dp)
                    // The month is anchored to the card bottom with a negative margin. The day is
                    // stacked on the month's top, so moving the month moves both lines.
                    bottom.linkTo(parent.bottom, margin = (-22).dp)

                })

            // This Box has no constrainAs, so the ConstraintLayout places it at its top-left
            // corner. It shows a 36dp by 52dp framed launcher image followed by a black divider
            // padded 8dp on each side.
            Box {
                Row {
                    Image(
                        painter = painterResource(R.drawable.ic_launcher_foreground),
                        contentScale = ContentScale.Crop,
                        contentDescription = "cover issue",
                        modifier = Modifier
                            .height(52.dp)
                            .width(36.dp)
                            .border(BorderStroke(1.dp, color = Color.Black))
                    )
                    VerticalDivider(
                        color = Color.Black,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }
            }


            // A null name shows as an empty string. Longer titles wrap to at most four lines at
            // 30sp line height, and anything beyond that is cut with an ellipsis. Only the title's
            // vertical edges are linked, so its horizontal position is not tied to the date or the
            // icon.
            Text(
                issue.name ?: "",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                lineHeight = 30.sp,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .constrainAs(title) {
                        bottom.linkTo(parent.bottom)
                        // The title sits in the 50dp band that the image's bottom padding
                        // leaves free. The padding is part of the image's bounds, whose bottom
                        // is the card bottom, so the band's top is a guideline.
                        top.linkTo(bandTop)
                    }

            )

        }

    }
}

/**
 * The preview builds an empty Issue, a fresh view model and an activity directly. The activity is
 * passed positionally as mainActivity, and isReadedIssue keeps its false default, so the plain
 * download icon is shown.
 */
@Preview
@Composable
fun NewsPaperCardPreview() {
    NewsPaperCard(
        widthItem = 160,
        heightItem = 236,
        issue = Issue(),
        viewModel = NewspaperViewModel(),
        MainActivity()
    )
}
