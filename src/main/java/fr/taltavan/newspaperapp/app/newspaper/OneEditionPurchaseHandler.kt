/*
 * Runs after a single-edition purchase completes. It starts loading the bought issue, clears the
 * purchased folder when today's issue has no reader file, and records the issue in shared
 * preferences. It then builds an Order from the issue, the store transaction and a title id read
 * from credentials.json. The order is queued on the view model and is posted only when an account
 * email exists; otherwise a toast asks the user to log in.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.widget.Toast

import com.google.gson.Gson
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.milibris.models.Issue

import java.io.IOException

import timber.log.Timber

internal class OneEditionPurchaseHandler(
    private val issue: Issue?,
    private val model: fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel,
    private val mainActivity: MainActivity
) : (StoreTransaction?, CustomerInfo) -> Unit {
    override fun invoke(p1: StoreTransaction?, p2: CustomerInfo) {
        Timber.i("transaction id = ${p1?.orderId}")
        //publication fichier
        issue?.let { model.clickOnLoadButton(mainActivity, it) }
        // Only today's issue is checked, so issues from other dates leave the purchased folder
        // untouched.
        if (AppUtils.isToday(issue?.date)) {
            val readerFolderExists = model.fileManager?.checkReaderFile("${issue?.mid}") ?: false
            if (!readerFolderExists) {
                model.fileManager?.clearMyPurchasedFolder(mainActivity, issue)
            }
        }
        SharedPreferencesUtils.addAnIssueToMyPurchasedList(
            mainActivity,
            issue
        )
        //récup clefs API dans Credentials
        val clefsApi: Credentials? = try {
            // If reading fails, clefsApi stays null, and the string templates below turn each
            // missing value, including a null issue's fields, into the text "null".
            val json = mainActivity.assets.open("credentials.json").bufferedReader().use { it.readText() }
            Gson().fromJson<Credentials>(json, OneEditionPurchaseCredentialsTypeToken().type)
        } catch (e: IOException) {
            Timber.e(e.localizedMessage)
            null
        }
        //Envoi d'un achat
        val accountTaltavanId = model.accountDataManager?.accountTaltavanId ?: ""
        val newOrder = Order(
            entitlementId = "purchase",
            userId = accountTaltavanId,
            issueMID = "${issue?.mid}",
            titleMID = "${clefsApi?.newspaper?.milibris?.titleMidDaily}",
            issueDate = "${issue?.date}",
            transactionId = "${p1?.orderId}"
        )
        // The order stays queued on the model, and updateUserOrders is called only when an account
        // email is set.
        model.listOrdersToPost.add(newOrder)
        if (model.accountDataManager?.accountEmail.isNullOrEmpty()) {
            mainActivity.runOnUiThread {
                Toast.makeText(
                    mainActivity,
                    R.string.to_save_your_subscription_log_in,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            model.updateUserOrders(mainActivity)
        }
    }
}
