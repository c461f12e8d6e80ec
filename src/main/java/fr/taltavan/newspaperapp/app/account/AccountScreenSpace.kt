package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Last item of the account list: as tall as the 56dp bottom bar, so the item above it can scroll
 * clear of the bar.
 */
@Composable
fun AccountScreenSpace() {
    Spacer(Modifier.height(56.dp))
}
