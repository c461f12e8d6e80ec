/*
 * Receives the result of a RevenueCat restore, and either outcome hides the loader when withLoader
 * is set. An error, or a customer with no active subscription, falls back to syncPurchasesRC. With
 * active subscriptions it marks the account subscribed and shows a success toast the first time
 * only, as recorded by the offline-restoration flag. In both received cases it stores the original
 * app user id and then refreshes the user's orders.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.content.Context
import android.widget.Toast

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.main.MainActivity

import timber.log.Timber

class RestorePurchasesRCCallback(
    private val withLoader: Boolean,
    private val model: fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel,
    private val context: Context
) : ReceiveCustomerInfoCallback {
    override fun onError(error: PurchasesError) {
        if (withLoader) {
            model.showLoadingView.value = false
        }
        //synchronisation des abonnements
        model.syncPurchasesRC(context, withLoader)
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        if (withLoader) {
            model.showLoadingView.value = false
        }
        Timber.i(" order restorePurchasesRC customerInfo: %s", customerInfo)
        model.originalAppUserId.value = customerInfo.originalAppUserId
        val activeSubscriptions = customerInfo.activeSubscriptions
        if(activeSubscriptions.isNotEmpty()){
            Timber.i("order restorePurchasesRC activeSubscriptions = $activeSubscriptions")
            // When accountDataManager is null, the comparison with false fails, so no flag is
            // saved and no toast appears.
            if (model.accountDataManager?.isRestorationOfflineDONE() == false
            ) {
                //le succès de la restauration n'est signalé qu'une seule fois
                model.accountDataManager?.saveRestorationOfflineDONE(true)
                (context as MainActivity).runOnUiThread {
                    Toast.makeText(
                        context,
                        R.string.restore_succeed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // This is set whether or not the toast was shown, and nothing here ever sets it back
            // to false.
            model.accountIsSubscribed.value = true
        }else{
            //échec de la restauration
            //sync_purchases
            model.syncPurchasesRC(context, withLoader)
        }
        //mise à jour de la liste des achats
        model.updateUserOrders(context)
    }
}
