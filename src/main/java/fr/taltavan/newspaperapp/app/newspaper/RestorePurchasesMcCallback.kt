/*
 * Handles the result of the first restore step. It hides the loading view if one was shown. On
 * success it continues with the RevenueCat restore and passes on the same loader flag. On failure
 * it only logs the message.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.content.Context

import timber.log.Timber

internal class RestorePurchasesMcCallback(
    private val withLoader: Boolean,
    private val model: fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel,
    private val context: Context
) : (Boolean, String) -> Unit {
    override fun invoke(p1: Boolean, p2: String) {
        if (withLoader) {
            model.showLoadingView.value = false
        }
        if (p1) {
            Timber.i("restorePurchasesMc success response: %s", p2)
            //restauration abos Revenuecat
            model.restorePurchasesRC(context, withLoader)
        } else {
            Timber.e("restorePurchasesMc Unexpected error: %s", p2)
        }
    }
}
