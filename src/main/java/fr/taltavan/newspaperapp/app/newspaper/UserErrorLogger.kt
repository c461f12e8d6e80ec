/*
 * Logs the message of a RevenueCat error at debug level and does nothing else.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.revenuecat.purchases.PurchasesError

import timber.log.Timber

internal object UserErrorLogger : (PurchasesError) -> Unit {
    override fun invoke(p1: PurchasesError) {
        Timber.d(p1.message)
    }
}
