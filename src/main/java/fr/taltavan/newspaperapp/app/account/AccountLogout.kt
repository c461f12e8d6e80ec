/*
 * Full-width button in the primary colour whose click hands the activity to the view model's
 * removeAccount, which does the actual sign-out.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * Log-out button; the caller shows it only while an account is signed in.
 */
@Composable
fun AccountLogout(viewModel: NewspaperViewModel, mainActivity: MainActivity) {
    // The 16dp side padding comes before fillMaxWidth, so the button takes the full width minus
    // 32dp, at a fixed 48dp height.
    Button(
        onClick = { viewModel.removeAccount(mainActivity) },
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth()
            .height(48.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.colorPrimary)
        )
    ) {
        // The white semi-bold label is drawn on the colorPrimary container set above.
        Text(
            text = stringResource(R.string.logout),
            color = colorResource(R.color.white),
            fontSize = 14.sp,
            fontFamily = poppinsFontSemiBold
        )
    }
}
