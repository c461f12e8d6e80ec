/*
 * Receives the loaded RevenueCat offerings, picks the current offering for the given placement id
 * and hands it to the view model's paywall launcher, but only if a launcher is set.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher

import timber.log.Timber

internal class PaywallOfferingsHandler(
    private val placementId: String,
    private val model: fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
) : (Offerings) -> Unit {
    override fun invoke(p1: Offerings) {
        Timber.i("offerings = $p1")
        val offering = p1.getCurrentOfferingForPlacement(placementId)
        model.paywallActivityLauncher?.launch(offering)
    }
}
