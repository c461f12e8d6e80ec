/*
 * Composes one issue card inside a constraint layout scope supplied by the caller: a cover image,
 * a white date band that holds its own nested constraint layout, an optional free badge, and a
 * download or shop icon when checkDownloadedFile reports false. Each composition resets the scope,
 * creates its refs again and attaches the constraints again. It then compares the scope's helpers
 * hash with the value taken before the reset and schedules onHelpersChanged only when the two
 * differ. The second class is inner content of the same shape for a date band: after composing, it
 * hands the scope to NewsPaperCardApplyConstraintSet to store or send its constraints.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.constraintlayout.core.widgets.Optimizer

import coil.compose.rememberAsyncImagePainter

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.ConstrainTopBelow
import fr.taltavan.newspaperapp.app.main.ConstrainTopToParent
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants
import fr.taltavan.newspaperapp.app.subscribe.ConstrainTopEnd

import kotlinx.coroutines.channels.Channel

/**
 * contentTracker, scope and onHelpersChanged are the links shared with the enclosing layout.
 * issue, viewModel, isReadedIssue and mainActivity decide what is drawn and what a click opens.
 */
class NewsPaperCardConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val issue: Issue,
    private val viewModel: NewspaperViewModel,
    private val isReadedIssue: Boolean,
    private val mainActivity: MainActivity,
) {
    @Composable
    operator fun invoke() {
        // Written at the start of every composition, so anything reading this state sees each
        // recomposition of the card.
        contentTracker.value = Unit
        // Taken before reset() so the final comparison can tell whether rebuilding the constraints
        // changed the scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        // The destructuring order fixes which ref is which. The four refs are created again after
        // each reset.
        val (coverImage, dateBand, freeBadge, imageDownload) = scope.createRefs()
        val imageUrl = JournalUtils.generateImageUrl(issue.mid.toString(), MilibrisConstants.CATALOG_COVER)

        // Selected tab 3 gives 150 × 0.7 ≈ 105 dp of height, and any other tab gives 150 × 1.4 ≈
        // 210 dp. toInt drops any fraction.
        val imageHeight = (150 * (if (viewModel.selectedTabIndex.intValue == 3) 0.7 else 1.4)).toInt()

        Image(
            painter =
                rememberAsyncImagePainter(
                    model = imageUrl,
                ),
            contentDescription = "Issue Image",
            modifier =
                with(scope) { Modifier.constrainAs(coverImage, ConstrainTopToParent) }
                    .size(150.dp, imageHeight.dp)
                    .padding(top = 4.dp)
                    .clickable(
                        onClick =
                            openIssue(
                                mainActivity = mainActivity,
                                issue = issue,
                                viewModel = viewModel,
                            ),
                    ),
            contentScale = ContentScale.FillBounds,
        )

        // This is null when fileManager is null. A null value fails the == false test below, so
        // neither the download icon nor the shop icon is drawn.
        val isDownloaded = viewModel.fileManager?.checkDownloadedFile(issue.mid.toString())
        val dateBandModifier =
            with(scope) {
                // remember, keyed on coverImage, keeps the same constraint block across
                // recompositions while that ref compares equal.
                Modifier.constrainAs(dateBand, remember(coverImage) { ConstrainTopBelow(coverImage) })
            }
                .fillMaxWidth()
                .height(40.dp)
                .background(Color.White)

        // Nested constraint layout: measurer, scope and constraint set are kept across recompositions
        val density = LocalDensity.current
        // Created once with the density seen at the first composition, then reused for every
        // measure of the band.
        val measurer = remember { Measurer2(density) }
        val innerScope = remember { ConstraintLayoutScope() }
        // Passed to both the measure policy and NewsPaperCardRemeasure, so the inner helpers
        // callback and the policy hold the same state.
        val remeasureRequester = remember { mutableStateOf(false) }
        val constraintSet = remember { ConstraintSetForInlineDsl(innerScope) }
        // neverEqualPolicy makes each write of Unit count as a change. Under the default
        // structural policy, writing Unit again would be ignored.
        val innerContentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
        // Keyed on the measurer and the optimization level, so the policy object survives
        // recompositions as long as both stay the same.
        val measurePolicy =
            remember(measurer, Optimizer.OPTIMIZATION_STANDARD) {
                NewsPaperCardMeasurePolicy(innerContentTracker, measurer, constraintSet, Optimizer.OPTIMIZATION_STANDARD, remeasureRequester)
            }
        val onInnerHelpersChanged = remember { NewsPaperCardRemeasure(remeasureRequester, constraintSet) }
        val measurerSemantics = remember(measurer) { NewsPaperCardDesignInfo(measurer) }
        // The date band modifier is applied to this layout, so the band itself is the nested
        // constraint layout. The measurer's design info is exposed through semantics.
        MultiMeasureLayout(
            modifier = dateBandModifier.semantics(properties = measurerSemantics),
            content = {
                NewsPaperCardHelpersContent(
                    innerContentTracker,
                    innerScope,
                    onInnerHelpersChanged,
                    isDownloaded,
                    issue,
                )()
            },
            measurePolicy = measurePolicy,
        )

        // Computed from the account's rights flag and the issue. It both shows the badge and
        // forces the download icon instead of the shop icon.
        val isFreeIssue =
            AppUtils.hasRightsOn(
                viewModel.accounthasRight052025.value,
                issue,
            )
        if (isFreeIssue) {
            Box(
                modifier =
                    with(scope) {
                        Modifier.constrainAs(freeBadge, remember(dateBand) { IssueDateStatusConstraints(dateBand) })
                    },
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.free_button_background),
                    contentDescription = "Button Background",
                )

                Text(
                    text = stringResource(R.string.free),
                    color = colorResource(R.color.secondaryColorPrimary),
                    fontSize = 10.sp,
                    fontFamily = poppinsFontSemiBold,
                )
            }
        }
        // Download Image
        if (isDownloaded == false) {
            // True only for an account that is not subscribed but has an order whose issueMID
            // matches this issue.
            val isIssueInClient =
                !viewModel.accountIsSubscribed.value && viewModel.userOrders.value.any { it.issueMID == issue.mid }
            // Example: an unsubscribed account, an issue that is not free, no matching order and
            // not read gives ic_shop. If any one of those four conditions is true, the result is
            // ic_download.
            val downloadIcon =
                if (isFreeIssue || viewModel.accountIsSubscribed.value || isIssueInClient || isReadedIssue) {
                    R.drawable.ic_download
                } else {
                    R.drawable.ic_shop
                }
            Image(
                painter = painterResource(downloadIcon),
                contentDescription = "Button Background",
                modifier =
                    with(scope) {
                        Modifier.constrainAs(
                            imageDownload,
                            remember(coverImage) { ImageConstraints(coverImage) },
                        )
                    },
            )
        }

        // Compared after all the constrainAs calls. The callback is deferred with SideEffect, so
        // it runs only after this composition has been applied.
        val constraintSetChanged = scope.helpersHashCode != helpersHashCode

        if (constraintSetChanged) {
            SideEffect(onHelpersChanged)
        }
    }
}

/**
 * Inner content tied to a channel and to start/end states. It rebuilds the date texts and an
 * optional online marker, then takes a snapshot of the resulting constraints.
 */
internal class NewsPaperCardAnimatedContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val isDownloaded: Boolean?,
    private val issue: Issue
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Writing the tracker makes the measure policy read the new content
        contentTracker.value = Unit
        // Only an Unknown source is switched to Content; any other value is left unchanged.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        scope.reset()
        val (date, dateTxt, logo) = scope.createRefs()

        // Only a true download state shows the online marker. false and null show nothing.
        if (isDownloaded == true) {
            Image(
                painter = painterResource(id = R.drawable.online_status),
                "Online Image",
                with(scope) { Modifier.constrainAs(logo, ConstrainTopEnd) }
            )
        }

        Text(
            text = Calendar.formatDateMonthBySystemLocale(issue.date.toString()),
            with(scope) {
                Modifier.constrainAs(
                    dateTxt, NewsPaperCardDateConstraints
                )
            },
            colorResource(id = R.color.grayDark),
            14.sp,
            fontFamily = poppinsFontRegular
        )

        Text(
            text = Calendar.formatDateDayBySystemLocale(issue.date.toString()),
            with(scope) {
                // The day text is placed relative to the month text using the same constraint
                // class the outer card uses for its free badge.
                Modifier.constrainAs(
                    date, remember(dateTxt) { IssueDateStatusConstraints(dateTxt) }
                )
            },
            colorResource(id = R.color.grayDark),
            14.sp,
            fontFamily = poppinsFontSemiBold
        )

        // Remembered per scope and channel, then run after every successful composition to take a
        // snapshot of the rebuilt constraints.
        SideEffect(
            remember(scope, channel) {
                NewsPaperCardApplyConstraintSet(
                    scope, start, end, channel
                )
            }
        )
    }
}
