/*
 * Draws the given drawable resource with 16dp of space below it, on top of whatever modifier the
 * caller passes.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Logo at the top of the account screen.
 */
@Composable
fun AccountLogo(modifier: Modifier, @DrawableRes logo: Int) {
    // The padding is chained after the caller's modifier, so it applies inside any size or offset
    // the caller already set.
    Image(
        painter = painterResource(logo),
        contentDescription = "Account Logo",
        modifier = modifier.padding(bottom = 16.dp)
    )
}
