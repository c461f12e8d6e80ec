/*
 * Click handler that closes the dialog and then asks the view model to restore purchases for the
 * given activity. Dismissal happens before the restore call.
 */
package fr.taltavan.newspaperapp.app.subscribe

import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

class RestorePurchasesAction(
    private val onDismiss: () -> Unit,
    private val viewModel: NewspaperViewModel,
    private val mainActivity: MainActivity
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        viewModel.restorePurchases(mainActivity)
    }
}
