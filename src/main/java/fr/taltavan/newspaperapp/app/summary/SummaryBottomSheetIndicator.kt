package fr.taltavan.newspaperapp.app.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import fr.taltavan.newspaperapp.R

/**
 * Drag handle drawn at the top of the custom bottom sheets, which pass dragHandle = null to
 * ModalBottomSheet.
 */
@Composable
fun SummaryBottomSheetIndicator() {
    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .size(width = 40.dp, height = 4.dp)
            .background(
                color = colorResource(R.color.grayMedium),
                shape = RoundedCornerShape(2.dp)
            )
    )
}
