package fr.taltavan.newspaperapp.app.summary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Header of the summary sheet. It has no callback: the sheet is closed by dragging it down by
 * this handle or by tapping the band above it.
 */
@Composable
fun SummaryBackBtnContainer(modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        SummaryBottomSheetIndicator()
    }
}
