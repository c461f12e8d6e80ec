/*
 * Stacks the summary sheet's drag indicator above a centred title, so the about sheet uses the
 * same handle as the summary sheet.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.summary.SummaryBottomSheetIndicator

/**
 * Top of the about sheet: the drag handle, then the "About" title.
 */
@Composable
fun HeaderBanner() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        SummaryBottomSheetIndicator()
        // The 24dp above and below separate the title from the handle and from the sheet content
        // that follows.
        Text(
            stringResource(R.string.about),
            modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
            color = colorResource(R.color.grayDark),
            fontSize = 22.sp,
            fontFamily = poppinsFontSemiBold
        )
    }
}
