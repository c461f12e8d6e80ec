/*
 * Receives a RevenueCat purchase sync result and hides the loader in both outcomes when withLoader
 * is set. An error is only logged. On success it stores the original app user id. It marks the
 * account subscribed when any subscription is active, and an empty set leaves accountIsSubscribed
 * as it was.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.SyncPurchasesCallback

import timber.log.Timber

class SyncPurchasesRCCallback(
    private val withLoader: Boolean,
    private val model: fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel,
) : SyncPurchasesCallback {
    override fun onError(error: PurchasesError) {
        Timber.i("syncPurchasesRC error: %s", error.message)
        if (withLoader) {
            model.showLoadingView.value = false
        }
    }

    override fun onSuccess(customerInfo: CustomerInfo) {
        if (withLoader) {
            model.showLoadingView.value = false
        }
        Timber.i("syncPurchasesRC customerInfo: %s", customerInfo)
        model.originalAppUserId.value = customerInfo.originalAppUserId
        val activeSubscriptions = customerInfo.activeSubscriptions
        if(activeSubscriptions.isNotEmpty()){
            Timber.i("syncPurchasesRC activeSubscriptions = $activeSubscriptions")
            model.accountIsSubscribed.value = true
        }
    }

}
