package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

/** Label of a downloaded issue in ReadDeleteButtons.kt. */
internal val DownloadedLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.issue_dowloaded),
        color = colorResource(R.color.black),
        fontSize = 14.sp,
        fontFamily = poppinsFontSemiBold,
    )
}
