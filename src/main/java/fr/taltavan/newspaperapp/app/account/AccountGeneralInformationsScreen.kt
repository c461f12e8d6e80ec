/*
 * Shows four label and value rows of account details in a spaced column, with the version from a
 * string resource and the other three values read from the view model.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * The same details the support e-mail carries: app version, purchase id, account id and e-mail.
 */
@Composable
fun AccountGeneralInformationsScreen(
    modifier: Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // spacedBy puts 12dp only between rows and not before the first, so the top padding provides
    // the gap above the first row.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        InfoItem("App Version", stringResource(R.string.app_version))
        // Each value is read through .value while composing, so a row shows whatever the view
        // model holds at that moment.
        InfoItem(stringResource(R.string.purchase_id), viewModel.originalAppUserId.value)
        InfoItem(stringResource(R.string.taltavan_id), viewModel.accountTaltavanId.value)
        InfoItem(stringResource(R.string.email_address), viewModel.accountEmail.value)
    }
}
