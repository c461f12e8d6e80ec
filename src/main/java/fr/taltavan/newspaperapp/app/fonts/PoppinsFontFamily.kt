/*
 * Wraps each Poppins weight resource in its own single-font FontFamily, so text picks a weight by
 * choosing a family.
 */
package fr.taltavan.newspaperapp.app.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import fr.taltavan.newspaperapp.R

val poppinsFontRegular = FontFamily(
    Font(R.font.poppins_regular)
)

val poppinsFontMedium = FontFamily(
    Font(R.font.poppins_medium)
)

val poppinsFontSemiBold = FontFamily(
    Font(R.font.poppins_semibold)
)
