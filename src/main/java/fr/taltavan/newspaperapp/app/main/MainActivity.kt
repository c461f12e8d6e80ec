/*
 * Hosts the Compose screen and connects it to NewspaperViewModel, whose LiveData results this
 * activity turns into screen state. onCreate sets the content, asks for permissions and consent,
 * loads the account, checks for an immediate update and registers the catalog and ticket observers
 * once. Each onResume reloads the catalog for the selected tab, re-registers the detail observer
 * and starts a 10-second order-polling loop, which onPause stops. Ticket responses start a read or
 * a download depending on isReadedIssue, and paywall outcomes arrive through PaywallResultHandler
 * and end with a subscription refresh.
 */
package fr.taltavan.newspaperapp.app.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.adjust.sdk.Adjust
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import com.wonderpush.sdk.WonderPush

import fr.taltavan.newspaperapp.R.string
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.taltavan.utils.AccountDataManager
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.repositories.DataManager
import fr.taltavan.newspaperapp.app.milibris.utils.DetailDataManager
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

import io.didomi.sdk.Didomi

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import java.io.IOException

/**
 * Implementing PaywallResultHandler lets the PaywallActivityLauncher built in onCreate with (this,
 * this) deliver its outcomes to onActivityResult below.
 */
class MainActivity : FragmentActivity(), PaywallResultHandler {

    /**
     * Registered in a field initializer so registration happens before the activity is started, as
     * the activity result API requires; it is only launched by checkNotificationPermission on
     * Android 13 and above.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            WonderPush.subscribeToNotifications()
            Toast.makeText(this, "Subscribed to WonderPush notifications!", Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(this, "Permission denied. Cannot subscribe.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passed unchanged to every catalog and detail load; a non-empty detail result sets it back to
     * false.
     */
    private var forceRefresh = false

    /**
     * Receives the outcome of the immediate update flow started in checkForAppUpdate; RESULT_OK
     * shows the wait message, and any other code, including a user cancel, shows the failure
     * message.
     */
    private var requestUpdateLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Toast.makeText(this, "Updating. Please wait...", Toast.LENGTH_LONG).show()
            } else Toast.makeText(this, "Update failed", Toast.LENGTH_SHORT)
                .show()
        }

    /**
     * Lazy so the manager is built on first use in checkForAppUpdate, after the activity exists to
     * serve as its context.
     */
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds between order refreshes, so 10000 gives one refresh every 10 seconds.
     */
    private val interval = 10000L

    /**
     * Reposts itself after each run, so one post in onResume gives refreshes at 0 s, 10 s, 20 s
     * and so on until onPause removes the pending callback.
     */
    private val runnable = object : Runnable {
        override fun run() {
            viewModel.updateUserOrders(applicationContext)
            handler.postDelayed(this, interval)
        }
    }

    /**
     * Resolved by Koin on first access; the observers below write all screen state into it.
     */
    internal val viewModel: NewspaperViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MainScreen(this, viewModel)
        }

        checkWriteFilePermission()
        checkNotificationPermission()
        launchConsentPopupOnce()
        // Stored on the view model so a paywall opened from elsewhere still reports back to this
        // activity's onActivityResult.
        viewModel.paywallActivityLauncher = PaywallActivityLauncher(this, this)

        // Loads the stored account before the subscription refresh below runs.
        getAccount()

        // Refresh the user's subscription status
        viewModel.refreshUser(this)

        // Check for update
        checkForAppUpdate()

        // observe
        showTheViewByData()

        // Observe the ticket to read or download the selected issue
        saveTicketID()
    }

    /**
     * Reloads the first page of the tab held in selectedTabIndex.
     */
    private fun refreshUI() {
        getCatalog(viewModel.selectedTabIndex.intValue)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()

        // Init FileManage
        viewModel.initFileManage(this)

        // Refresh CatalogPage
        refreshUI()

        // Show Issues
        showIssues()

        // Refresh the user's subscription status
        viewModel.refreshUser(this)

        // Load the Offering Details of the user (OneEdition)
        viewModel.getPurchaseOneEditionOfferingDetails()

        // Starts the polling loop at once; the runnable schedules the following runs itself.
        handler.post(runnable)
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
        // Removing the pending runnable stops polling while paused; without it each resume would
        // start an extra loop.
        handler.removeCallbacks(runnable)
    }

    /**
     * Creates the AccountDataManager only once and reuses it afterwards; the purchase login runs
     * only when getAccount leaves a non-empty accountTaltavanId.
     */
    private fun getAccount() {
        if (viewModel.accountDataManager == null) viewModel.accountDataManager =
            AccountDataManager(this)
        viewModel.getAccount()
        if (viewModel.accountTaltavanId.value != "") viewModel.loginRC(
            this,
            viewModel.accountTaltavanId.value
        )
    }

    /**
     * Page size grows with the page number and differs per tab: 100 for tab 0 and unknown tabs, 33
     * for tab 1, 27 for tab 2 and 13 for tab 3, so page 2 on tab 1 asks for 66 items.
     */
    fun getCatalog(position: Int, page: Int = 1) {
        viewModel.showLoadingView.value = true
        var perPage: Int
        // Records the tab being loaded, separately from selectedTabIndex, which refreshUI reads.
        viewModel.currentTabIndex.intValue = position
        var titleMid: String
        perPage = page * 100
        // Read the credentials bundled in the assets
        val credentials: Credentials? = try {
            // The asset is read and parsed again on every call; an IOException is logged and
            // leaves credentials null.
            val json = assets.open("credentials.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
            Gson().fromJson<Credentials>(json, object : TypeToken<Credentials>() {}.type)
        } catch (e: IOException) {
            Timber.e(e.localizedMessage)
            null
        }
        // Determine which tab is being used
        when (position) {
            0 -> {
                titleMid = credentials?.newspaper?.milibris?.titleMidDaily.toString()
            }

            1 -> {
                titleMid = credentials?.newspaper?.milibris?.titleMidMonthly.toString()
                perPage = page * 33
            }

            2 -> {
                titleMid = credentials?.newspaper?.milibris?.titleMidSpecialEdition.toString()
                perPage = page * 27
            }

            3 -> {
                titleMid = credentials?.newspaper?.milibris?.titleMidCalendar.toString()
                perPage = page * 13
            }

            else -> {
                // Unknown tab positions load with an empty title id and the default page size.
                titleMid = ""
            }
        }
        // The DataManager is created on the first load and reused for later tabs and pages.
        if (viewModel.dataManager == null) viewModel.dataManager = DataManager(this)
        viewModel.getCatalog(
            position,
            viewModel.dataManager!!,
            this,
            perPage,
            titleMid,
            forceRefresh
        )
    }

    private fun showTheViewByData() {
        // Registered once in onCreate; every catalog result ends by hiding the loading view, even
        // when empty or failed.
        viewModel.catalogResponse.observe(this) { event ->
            // Cas 1: l'appel a réussi et result.value est non vide
            event.result?.value?.takeIf { it.isNotEmpty() }?.let { value ->
                viewModel.selectedValue.value = value[0] // Sélectionner automatiquement le premier item
                Timber.tag("NewspaperViewModel").e("selectedValue: %s", viewModel.selectedValue.value)
                // Each version overwrites issues and firstIssue, so the last version of the last
                // batch wins; issues [A, B, B, C] give firstIssue A and issues [B, C].
                value.forEach { batch ->
                    batch.versions?.forEach { version ->
                        viewModel.issues.value = version.issues!!.drop(1).distinct()
                        viewModel.firstIssue.value = version.issues!!.firstOrNull() ?: Issue()
                    }
                }
            }
            // Cas général: quelle que soit l'issue, on cache le loading
            viewModel.showLoadingView.value = false
        }
    }

    /**
     * Stores the selected issue before the load so the screen knows which issue the detail result
     * belongs to.
     */
    fun getIssueDetails(issue: Issue) {
        viewModel.selectedIssue.value = issue
        // The DetailDataManager is created on first use and reused afterwards.
        if (viewModel.detailDataManager == null) viewModel.detailDataManager =
            DetailDataManager(this)
        viewModel.getDetailData(
            viewModel.detailDataManager!!,
            this,
            issue.mid.toString(),
            forceRefresh
        )
    }

    private fun showIssues() {
        // Called on every resume: the observer of the previous resume goes first.
        viewModel.catalogDetail.removeObservers(this)
        // A non-empty result fills issueSummaryFields and returns early; a missing or empty result
        // clears the list instead.
        viewModel.catalogDetail.observe(this) { event ->
            // Cas 1: l'appel a réussi et result.value est non vide
            event.result?.value?.takeIf { it.isNotEmpty() }?.let { value ->
                forceRefresh = false
                viewModel.issueSummaryFields.value = value
                return@observe
            }
            viewModel.issueSummaryFields.value = emptyList()
        }
    }

    private fun saveTicketID() {
        // The handling runs in lifecycleScope, so the coroutine is tied to the activity lifecycle.
        viewModel.ticketResponse.observe(this) { response ->
            lifecycleScope.launch {
                response.result?.value?.let {
                    val ticketID = it.mid.toString()
                    // The second element chooses the action, true to read and false to download,
                    // and the first element is passed to either handler with the ticket id.
                    if (viewModel.isReadedIssue.value.second) {
                        viewModel.handleReadMilibrisFile(viewModel.isReadedIssue.value.first, ticketID)
                    } else {
                        viewModel.handleDownloadMilibrisFile(viewModel.isReadedIssue.value.first, ticketID)
                    }
                } ?: run {
                    // No ticket came back: nothing will be read or downloaded, so the spinner goes.
                    viewModel.showLoadingView.value = false
                }
            }
        }
    }

    private fun checkWriteFilePermission() {
        // Asked only on Android 10 and below, and on every onCreate without checking first whether
        // it was already granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val permissions: Array<String> = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            ActivityCompat.requestPermissions(this, permissions, 1111)
        }
    }

    private fun checkNotificationPermission() {
        // Checks run in order: granted subscribes at once, a rationale case shows only a message
        // without asking, and otherwise the system prompt is shown on Android 13 and above.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            WonderPush.subscribeToNotifications()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            Toast.makeText(
                this,
                getString(string.enable_notifications_for_a_better_experience),
                Toast.LENGTH_LONG
            ).show()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onActivityResult(result: PaywallResult) {
        // A cancelled paywall skips the messages but still reaches the refresh below.
        if (result != PaywallResult.Cancelled) {
            // The branch follows the kind of result; an error matches neither and only the
            // refresh below runs.
            if (result is PaywallResult.Purchased) {
                // Purchase was successful
                if (viewModel.accountDataManager?.accountEmail != "" && viewModel.accountDataManager?.accountEmail != null) viewModel.restorePurchases(
                    this,
                    true
                )
                else Toast.makeText(
                    this,
                    string.to_save_your_subscription_log_in,
                    Toast.LENGTH_SHORT
                ).show()
            } else if (result is PaywallResult.Restored) {
                // Purchase was restored
                if (viewModel.accountDataManager?.accountEmail == "" || viewModel.accountDataManager?.accountEmail == null) Toast.makeText(
                    this,
                    string.to_save_your_subscription_log_in,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Thread.sleep(1000)
        // Refresh the user's subscription status
        viewModel.refreshUser(this.applicationContext)
    }

    private fun launchConsentPopupOnce() {
        // The flag is saved even when Didomi is not ready yet, so the notice is forced on at most
        // one launch.
        if (!SharedPreferencesUtils.getOpenConsent(this)) {
            // Ouvrir le consentement
            if (Didomi.getInstance().isReady) {
                Didomi.getInstance().forceShowNotice(this)
            }
            // MAJ le flag
            SharedPreferencesUtils.saveOpenConsent(this, true)
        }
    }

    private fun checkForAppUpdate() {
        // Retourne une instance du AppUpdateInfo demandé
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Vérifie si une mise à jour immédiate est disponible
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Demande à l'utilisateur de confirmer la mise à jour immédiate
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    requestUpdateLauncher,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                )
            }
        }.addOnFailureListener { _ ->
            // Échec ignoré
        }
    }
}
