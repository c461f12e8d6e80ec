package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar

import kotlinx.coroutines.channels.Channel

/**
 * Content block of the card layout. It marks the content as changed, rebuilds the refs, emits the
 * status image and both date texts, and then hands the scope to a side effect.
 */
class NewsPaperCardConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintSet>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val isFileDownloader: Boolean?,
    private val issue: Issue
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Writing the tracker makes the measure policy read the new content
        contentTracker.value = Unit
        // Only an Unknown source is switched to Content; a source that is already set stays as it
        // is.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting before createRefs makes every recomposition rebuild its refs from scratch, so
        // old ones don't pile up.
        scope.reset()
        // The order is fixed: date, then dateTxt, then logo.
        val (date, dateTxt, logo) = scope.createRefs()

        // Only true shows the image; for false or null, logo keeps no constraints.
        if (isFileDownloader == true) {
            Image(
                painter = painterResource(id = R.drawable.online_status),
                "Online Image",
                with(scope) { Modifier.constrainAs(logo, NewsPaperCardImageConstraints) }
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
                Modifier.constrainAs(
                    date, remember(dateTxt) { NewsPaperCardDayConstraints(dateTxt) }
                )
            },
            colorResource(id = R.color.grayDark),
            14.sp,
            fontFamily = poppinsFontSemiBold
        )

        SideEffect(
            remember(scope, channel) {
                NewsPaperCardSideEffect(
                    scope, start, end, channel
                )
            }
        )
    }
}
