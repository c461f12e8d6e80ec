/*
 * Lays out one issue tile inside a constraint layout: a cover loaded from a generated URL, a white
 * title strip under it, an optional free badge, and a download or shop icon. View model state
 * decides each part: the selected tab sets the cover height, rights decide the badge, and
 * download, subscription and order state decide the icon. The cover's click handler is the value
 * that openIssue returns for this issue, activity and view model.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import coil.compose.rememberAsyncImagePainter

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants

@Composable
fun ConstraintLayoutScope.ConstraintLayoutContent(
    issue: Issue,
    viewModel: NewspaperViewModel,
    isReadedIssue: Boolean,
    mainActivity: MainActivity
) {
    // Four references are created up front, but the badge and icon are placed only when their
    // conditions below hold.
    val (image, title, freeBadge, shop) = createRefs()

    val imageUrl = JournalUtils.generateImageUrl(issue.mid.toString(), MilibrisConstants.CATALOG_COVER)
    // Tab index 3 gives a short cover of about 105 dp, and every other tab gives about 210 dp;
    // toInt truncates any fraction.
    val height = if(viewModel.selectedTabIndex.intValue == 3) (150 * 0.7).toInt() else (150 * 1.4).toInt()

    Image(
        painter = rememberAsyncImagePainter(model = imageUrl),
        contentDescription = "Issue Image",
        modifier = Modifier
            .constrainAs(image) {
                top.linkTo(parent.top)
            }
            .size(width = 150.dp, height = height.dp)
            .padding(top = 4.dp)
            .clickable(onClick = openIssue(mainActivity, issue, viewModel)),
        contentScale = ContentScale.FillBounds
    )

    // The file manager may be null, so this is a nullable Boolean. A null result never equals
    // false, so it is treated like a downloaded file: no end margin and no icon.
    val isDownloadedFile = viewModel.fileManager?.checkDownloadedFile(issue.mid.toString())

    // Title area under the cover
    ConstraintLayout(
        modifier = Modifier
            .constrainAs(title) {
                top.linkTo(image.bottom)
            }
            .fillMaxWidth()
            .height(40.dp)
            .background(Color.White)
    ) {
        val text = createRef()

        // Literal backslash-n sequences in the title become real line breaks, and a null title
        // shows as empty text.
        Text(
            text = issue.title?.replace("\\n", "\n") ?: "",
            color = Color(0xFF1D1D1F),
            maxLines = 4,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .constrainAs(text) {
                    start.linkTo(parent.start)
                    // The 4 dp end margin is added only in the same case that draws the icon.
                    end.linkTo(parent.end, margin = if (isDownloadedFile == false) 4.dp else 0.dp)
                    width = Dimension.preferredWrapContent
                    bottom.linkTo(parent.bottom)
                }
        )
    }

    // One rights check drives both the free badge and the choice of the download icon.
    val hasRightsOn = AppUtils.hasRightsOn(viewModel.accounthasRight052025.value, issue)

    if (hasRightsOn) {

        Box(
            modifier = Modifier
                .constrainAs(freeBadge) {
                    // The badge's bottom sits on the title's top at its start, so it overlaps the
                    // lower left corner of the cover.
                    bottom.linkTo(title.top)
                    start.linkTo(title.start)
                },
            contentAlignment = Alignment.Center
        ) {

            Image(
                painter = painterResource(R.drawable.free_button_background),
                contentDescription = "Button Background"
            )

            Text(
                text = stringResource(R.string.free),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 10.sp,
                fontFamily = poppinsFontSemiBold
            )
        }
    }

    if (isDownloadedFile == false) {

        var isBuy = false

        // Orders are read only when the subscription flag is exactly false. An issue counts as
        // bought when any order's issueMID equals its mid.
        if (viewModel.accountIsSubscribed.value == false) {
            val listOfOrders = viewModel.userOrders.value as ArrayList<Order>
            isBuy = listOfOrders.any { it.issueMID == issue.mid }
        }

        // Download icon when the issue can be read, shop icon otherwise
        val icon =
            if (hasRightsOn ||
                viewModel.accountIsSubscribed.value == true || isBuy || isReadedIssue
            )
                // With no rights, no subscription, no matching order and an unread issue, the shop
                // icon is chosen; any one of those conditions gives the download icon.
                R.drawable.ic_download
            else R.drawable.ic_shop

        Image(
            painter = painterResource(icon),
            contentDescription = "Button Background",
            modifier = Modifier.constrainAs(shop) {
                // The icon's top is linked to the cover's bottom, the same anchor as the title,
                // and its end to the cover's end, which puts it at the right of the title strip.
                top.linkTo(image.bottom)
                end.linkTo(image.end)
            },
        )
    }
}
