/*
 * A no-argument action that calls the view model's purchaseWithPaywall with the fixed argument
 * "home_subscribe".
 */
package fr.taltavan.newspaperapp.app.main

import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

class PurchaseWithPaywallHome(
    private val viewModel: NewspaperViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.purchaseWithPaywall("home_subscribe")
    }
}
