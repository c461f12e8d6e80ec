/*
 * Draws the header of the newspaper home screen: the date of the view model's first issue,
 * centred, with an underlined summary label below it. The label sits under a transparent, empty
 * Button in the same Box, so the Button's click handler is what reacts to taps on the label. A
 * click passes the same issue to the activity and then writes it, plus three flags, into the view
 * model.
 */
package fr.taltavan.newspaperapp.app.newspaper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar

@Composable
fun TitleHomeContainer(
    modifier: Modifier,
    viewModel: NewspaperViewModel,
    mainActivity: MainActivity?
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White),
    ) {
        // Both refs belong to this ConstraintLayout; the summary Box is placed against the date's
        // bottom edge.
        val (date, summary) = createRefs()
        // Read during composition and captured by the click lambda, so a click acts on the issue
        // that was shown when the header last composed.
        val issue = viewModel.firstIssue.value
        // The date text is built from the string form of issue.date, so any change to that type's
        // toString changes what gets formatted.
        Text(
            text = Calendar.formatDateBySystemLocale(issue.date.toString()),
            modifier = Modifier.constrainAs(date) {
                // There is a 24dp gap above the date; the summary has no margin and sits directly
                // below it.
                top.linkTo(parent.top, margin = 24.dp)
                centerHorizontallyTo(parent)
            },
            color = colorResource(id = R.color.grayDark),
            fontSize = 18.sp,
            fontFamily = poppinsFontSemiBold,
        )

        // A Box stacks its children in declaration order, so the Button declared after the Text is
        // drawn on top of it.
        Box(
            modifier = Modifier
                .height(18.dp)
                .constrainAs(summary) {
                    top.linkTo(date.bottom)
                    centerHorizontallyTo(parent)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.summary),
                color = colorResource(id = R.color.grayMedium),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = poppinsFontRegular,
                    textDecoration = TextDecoration.Underline
                ),
            )
            // When mainActivity is null, as the parameter type allows, the safe call skips the
            // details request, but the view model is still updated.
            Button(
                onClick = {
                    mainActivity?.getIssueDetails(issue)
                    viewModel.selectedIssue.value = issue
                    viewModel.showSummaryScreen.value = true
                    viewModel.isToday.value = true
                },
                modifier = Modifier,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
            ) {}
        }
    }
}

/**
 * Passes a new view model and activity rather than shared ones.
 */
@Preview
@Composable
fun TitleHomeContainerPreview() {
    TitleHomeContainer(
        modifier = Modifier,
        viewModel = NewspaperViewModel(),
        mainActivity = MainActivity()
    )
}
