/*
 * Shows a two-line label, with a black semibold 16 sp title stacked above a smaller regular
 * subtitle in a Column that adds no spacing.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

@Composable
fun InfoItem(title: String, subtitle: String) {
    Column {
        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.sp,
            fontFamily = poppinsFontSemiBold
        )
        // colorResource reads grayDark from resources, so the subtitle follows resource qualifiers
        // while the title stays hard-coded black.
        Text(
            text = subtitle,
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontRegular
        )
    }
}
