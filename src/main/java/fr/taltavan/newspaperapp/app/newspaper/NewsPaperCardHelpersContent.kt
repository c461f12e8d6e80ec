/*
 * Composes a newspaper card inside a constraint layout scope: an online-status icon when the issue
 * is downloaded, then month and day texts taken from the issue date. Each run writes the content
 * tracker shared with the measure policy and rebuilds the scope's references from scratch. It also
 * compares helper hash codes taken before and after composing, and schedules onHelpersChanged when
 * they differ so the layout can be measured again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar
import fr.taltavan.newspaperapp.app.subscribe.ConstrainTopEnd

class NewsPaperCardHelpersContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val isDownloaded: Boolean?,
    private val issue: Issue
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        contentTracker.value = Unit
        // This hash is captured before the reset so the final check can tell whether this
        // composition changed the helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears the references left by the previous composition before new ones are created.
        scope.reset()
        val (date, dateTxt, logo) = scope.createRefs()

        // A null value is handled like false, so the icon appears only for true.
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
                Modifier.constrainAs(
                    date, remember(dateTxt) { IssueDateStatusConstraints(dateTxt) }
                )
            },
            colorResource(id = R.color.grayDark),
            14.sp,
            fontFamily = poppinsFontSemiBold
        )

        // Helpers added or removed during this composition need a new constraint pass
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs the callback only after this composition has been applied.
            SideEffect(onHelpersChanged)
        }
    }
}
