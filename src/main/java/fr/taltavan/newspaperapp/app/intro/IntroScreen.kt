/*
 * Full-screen white column that centres a logo image above the app name.
 */
package fr.taltavan.newspaperapp.app.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

/**
 * Splash shown by IntroActivity for two seconds: the header logo and the app name, centred on
 * white.
 */
@Composable
fun IntroScreen() {
    // fillMaxSize with Arrangement.Center centres the pair vertically on the whole screen, and the
    // horizontal alignment centres each child on its own, so the name stays centred whether it is
    // wider or narrower than the logo.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No size is set, so the logo is drawn at the drawable's own size.
        Image(
            painter = painterResource(R.drawable.nav_header),
            contentDescription = "Header Logo"
        )
        // The 16dp top padding is the only gap between the logo and the name.
        Text(
            text = stringResource(R.string.app_name),
            modifier = Modifier.padding(top = 16.dp),
            color = colorResource(R.color.grayDark),
            fontSize = 22.sp,
            fontFamily = poppinsFontSemiBold
        )
    }
}
