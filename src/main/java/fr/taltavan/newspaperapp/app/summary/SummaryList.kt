/*
 * Builds a table of contents in Compose from a list of DetailValue entries. It shows a centred
 * heading, then for each entry a small coloured label made from its rubric, then one block per
 * article with its title, summary and a divider. It emits these children with no Column of its
 * own, so the calling layout decides how they stack. An empty list shows a single fallback message
 * instead.
 */
package fr.taltavan.newspaperapp.app.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.milibris.models.DetailValue

@Composable
fun SummaryList(list: List<DetailValue>) {
    // Only a non-empty list gets the heading. paddingTitle (12 dp) is reused for the heading's top
    // padding, the label margins, the article block padding and the gap above each divider.
    if (list.isNotEmpty()) {
        val paddingTitle = 12

        Text(
            text = stringResource(R.string.summary),
            modifier = Modifier
                .padding(top = paddingTitle.dp)
                .fillMaxWidth(), color = colorResource(R.color.grayDark),
            textAlign = TextAlign.Center, style = TextStyle(
                fontSize = 18.sp,
                fontFamily = poppinsFontSemiBold
            )
        )

        // Each rubric gets its own full-width ConstraintLayout so that its label can be offset
        // from the top-start corner, and its articles follow it in list order.
        list.forEach { value ->
            val rubric = value.rubric
            val sizeTitle = 16

            ConstraintLayout(Modifier.fillMaxWidth()) {
                val (title) = createRefs()

                // The rubric is wrapped in three spaces on each side because the label has a
                // background but no horizontal padding. The spaces widen the coloured pill past
                // the text, whose height is fixed at 16 dp for 10 sp text.
                Text(
                    text = "   ".plus(rubric).plus("   "), modifier = Modifier
                        .constrainAs(title) {
                            top.linkTo(parent.top, margin = paddingTitle.dp)
                            start.linkTo(parent.start, margin = paddingTitle.dp)
                        }
                        .height(sizeTitle.dp)
                        .clip(
                            RoundedCornerShape(4.dp)
                        )
                        .background(color = colorResource(R.color.colorPrimary)),
                    color = colorResource(R.color.secondaryColorPrimary),
                    fontSize = 10.sp,
                    fontFamily = poppinsFontSemiBold,
                    textAlign = TextAlign.Center
                )
            }

            val articles = value.article
            articles.forEach { article ->
                val paddingSubTitle = 4

                ConstraintLayout(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = paddingTitle.dp, top = paddingTitle.dp, end = paddingTitle.dp)
                ) {
                    // Title, summary and divider are chained top to bottom, each linked to the
                    // bottom of the one before it, so the block grows with the summary's length.
                    val (subTitle, subSummary, divider) = createRefs()

                    Text(
                        text = article.title,
                        modifier = Modifier.constrainAs(subTitle) {
                            // This 4 dp margin adds to the block's 12 dp top padding, leaving 16
                            // dp from the end of the previous block to the title.
                            top.linkTo(parent.top, margin = paddingSubTitle.dp)
                        },
                        color = colorResource(R.color.grayDark),
                        fontSize = 16.sp,
                        fontFamily = poppinsFontMedium,
                        textAlign = TextAlign.Start
                    )

                    Text(
                        text = article.summary,
                        modifier = Modifier.constrainAs(subSummary) {
                            top.linkTo(subTitle.bottom, margin = paddingSubTitle.dp)
                        },
                        color = colorResource(R.color.grayMedium),
                        fontSize = 14.sp,
                        fontFamily = poppinsFontRegular,
                        textAlign = TextAlign.Start
                    )

                    // No separator after the very last article of the last rubric or of a rubric
                    val thickness = if (articles[articles.lastIndex] != article) {
                        // The comparisons use equals, so an article or rubric equal to the last
                        // one counts as last too. For example, with two rubrics of three articles
                        // each, the first rubric's first two articles get 0.5 dp and its third
                        // gets 0. All three in the second rubric get 0, since it is the last entry
                        // of list.
                        if (list[list.lastIndex] != value) {
                            .5
                        } else {
                            .0
                        }
                    } else {
                        .0
                    }

                    // The divider is composed even at 0 dp, so its 12 dp top margin keeps the
                    // spacing between articles the same whether a line is drawn or not.
                    HorizontalDivider(
                        modifier = Modifier.constrainAs(divider) {
                            top.linkTo(subSummary.bottom, margin = paddingTitle.dp)
                        },
                        thickness = thickness.toFloat().dp,
                        color = colorResource(R.color.grayMedium).copy(alpha = 0.5f)
                    )
                }
            }
        }
    } else {
        // This message replaces the heading and rubrics when the list is empty.
        Text(
            text = stringResource(R.string.no_summary),
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(), color = colorResource(R.color.grayDark),
            textAlign = TextAlign.Center, style = TextStyle(
                fontSize = 18.sp,
                fontFamily = poppinsFontSemiBold
            )
        )
    }
}

@PreviewScreenSizes
@Composable
fun SummaryListPreview() {
    // An empty list previews only the no_summary fallback branch.
    SummaryList(arrayListOf())
}
