/*
 * Shows a single heading, centered 24 dp below the top of the container, with the date of the
 * issue currently selected in the view model, formatted for the system locale.
 */
package fr.taltavan.newspaperapp.app.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

@Composable
fun TitleSummaryContainer(
    modifier: Modifier,
    viewModel: NewspaperViewModel,
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent),
    ) {
        // Only one reference is created because the title is the only constrained child.
        val (title) = createRefs()

        // The selected issue is read during composition, and its date is turned into a string
        // before being passed to the locale formatter.
        val issue = viewModel.selectedIssue.value

        Text(
            modifier = Modifier.constrainAs(title) {
                // The top margin and horizontal centering together fix the title's position.
                top.linkTo(parent.top, margin = 24.dp)
                centerHorizontallyTo(parent)
            },
            text = Calendar.formatDateBySystemLocale(issue.date.toString()),
            color = colorResource(R.color.grayDark),
            fontSize = 18.sp,
            fontFamily = poppinsFontSemiBold
        )
    }
}
