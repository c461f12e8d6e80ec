/*
 * Click handler that first dismisses the dialog and then runs the account-selection callback, in
 * that order.
 */
package fr.taltavan.newspaperapp.app.subscribe

class DismissAndSelectAccount(
    private val onDismiss: () -> Unit,
    private val onSelectedAccount: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onSelectedAccount()
    }
}
