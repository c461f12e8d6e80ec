/*
 * Logs a RevenueCat purchase error's message at error level and ignores the Boolean argument.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.revenuecat.purchases.PurchasesError

import timber.log.Timber

internal object OneEditionPurchaseErrorLogger : (PurchasesError, Boolean) -> Unit {
    override fun invoke(p1: PurchasesError, p2: Boolean) {
        Timber.e("error = ${p1.message}")
    }
}
