package fr.taltavan.newspaperapp.app.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import fr.taltavan.newspaperapp.R

/**
 * Each family holds a single font file, so a weight is chosen by picking the family.
 */
val PoppinsFontRegular = FontFamily(
    Font(R.font.poppins_regular)
)

val PoppinsFontMedium = FontFamily(
    Font(R.font.poppins_medium)
)

val PoppinsFontSemiBold = FontFamily(
    Font(R.font.poppins_semibold)
)

// Lower-case names under which most screens import the families.
@get:JvmName("poppinsFontRegular")
val poppinsFontRegular = PoppinsFontRegular
@get:JvmName("poppinsFontMedium")
val poppinsFontMedium = PoppinsFontMedium
@get:JvmName("poppinsFontSemiBold")
val poppinsFontSemiBold = PoppinsFontSemiBold
