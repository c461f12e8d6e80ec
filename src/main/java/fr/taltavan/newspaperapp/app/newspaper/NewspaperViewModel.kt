/*
 * Holds the state and actions behind the newspaper screens: catalog, detail and ticket results
 * exposed from two repositories, Compose state flags the UI reads and writes, account sign-up and
 * login through UserRepository, RevenueCat purchases and subscription checks, and support emails.
 * Reading or downloading an issue is a two-step path: a click records the issue in isReadedIssue
 * and requests a ticket, and the ticket later feeds handleReadMilibrisFile or
 * handleDownloadMilibrisFile. Signing in goes register or login, then saveAccount, then loginRC,
 * then checkSubscriptionOnRC, which may start a restore. Orders bought before sign-in wait in
 * listOrdersToPost until updateUserOrders posts them. The nullable managers and launcher are
 * assigned by callers after construction, and any step reached through a null one is skipped.
 */
package fr.taltavan.newspaperapp.app.newspaper

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.LogInCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.SyncPurchasesCallback
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.account.LoginRegistrationError
import fr.taltavan.newspaperapp.app.account.LoginRegistrationRequestError
import fr.taltavan.newspaperapp.app.account.LoginRegistrationUtils
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.download.FileManager
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.taltavan.models.OrderResult
import fr.taltavan.newspaperapp.app.taltavan.models.UserResult
import fr.taltavan.newspaperapp.app.taltavan.repositories.UserRepository
import fr.taltavan.newspaperapp.app.taltavan.utils.AccountDataManager
import fr.taltavan.newspaperapp.app.milibris.models.CatalogDetailResponse
import fr.taltavan.newspaperapp.app.milibris.models.CatalogResponse
import fr.taltavan.newspaperapp.app.milibris.models.DetailValue
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.models.TicketResponse
import fr.taltavan.newspaperapp.app.milibris.models.Value
import fr.taltavan.newspaperapp.app.milibris.repositories.DataManager
import fr.taltavan.newspaperapp.app.milibris.repositories.NewspaperRepository
import fr.taltavan.newspaperapp.app.milibris.repositories.SubDetailRepository
import fr.taltavan.newspaperapp.app.milibris.utils.DetailDataManager
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import timber.log.Timber
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ViewModel shared by the newspaper and account screens; it keeps no coroutine scope, so every
 * network result arrives through repository LiveData or through callbacks that write to the state
 * fields below.
 */
class NewspaperViewModel : ViewModel() {
    /**
     * Each ViewModel instance owns its own repositories; the LiveData fields below are the
     * repositories' own streams, not copies.
     */
    private val newspaperRepository = NewspaperRepository()
    private val subDetailRepository  = SubDetailRepository()

    /**
     * getCatalog, getDetailData and getTicket return nothing; their results appear only through
     * these three streams.
     */
    val catalogResponse: LiveData<CatalogResponse> = newspaperRepository.catalogResponse
    val catalogDetail: LiveData<CatalogDetailResponse> = subDetailRepository.catalogDetail
    val ticketResponse: LiveData<TicketResponse> = newspaperRepository.ticketResponse

    /**
     * Collaborators set from outside after construction. Every use goes through a safe call, so
     * while one is null the work that needs it does not happen.
     */
    var accountDataManager: AccountDataManager? = null
    var dataManager: DataManager? = null
    var detailDataManager: DetailDataManager? = null
    var fileManager: FileManager? = null
    var paywallActivityLauncher: PaywallActivityLauncher? = null
    /**
     * Last RevenueCat customer info received; written by getUser, checkSubscriptionOnRC,
     * restorePurchasesRC and syncPurchasesRC.
     */
    private var customerInfo: CustomerInfo? = null
    /**
     * Package bought by initOneEditionPurchase; filled by getPurchaseOneEditionOfferingDetails and
     * still null until that fetch succeeds.
     */
    var packagePurchaseOneEditionOffering: Package? = null

    val issues: MutableState<List<Issue>> = mutableStateOf(listOf())
    var firstIssue: MutableState<Issue> = mutableStateOf(Issue())
    var selectedIssue: MutableState<Issue> = mutableStateOf(Issue())
    var issueSummaryFields: MutableState<List<DetailValue>> = mutableStateOf(listOf())
    var selectedValue: MutableState<Value> = mutableStateOf(Value())
    /**
     * The issue whose ticket was last requested, paired with true when clickOnLoadButton asked to
     * read it and false when clickOnDownloadButton asked to download it.
     */
    var isReadedIssue: MutableState<Pair<Issue, Boolean>> = mutableStateOf(Pair(Issue(), false))
    var showSummaryScreen: MutableState<Boolean> = mutableStateOf(false)
    var isToday: MutableState<Boolean> = mutableStateOf(false)
    var showAccountUrlScreen: MutableState<Boolean> = mutableStateOf(false)
    var showAccountAboutScreen: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Single loading flag shared by file, account and purchase flows; each flow raises it and
     * clears it in its own callbacks.
     */
    var showLoadingView: MutableState<Boolean> = mutableStateOf(false)
    var selectedItem: MutableIntState = mutableIntStateOf(0)
    var selectedAccountUrl: MutableState<String> = mutableStateOf("")
    var selectedAccountItem: MutableIntState = mutableIntStateOf(0)
    var accountEmail: MutableState<String> = mutableStateOf("")
    var accountTaltavanId: MutableState<String> = mutableStateOf("")
    var accountIsSubscribed : MutableState<Boolean> = mutableStateOf(false)
    /**
     * Nullable because saveAccount copies a nullable field from the user's provider infos into it.
     */
    var accounthasRight052025 : MutableState<Boolean?> = mutableStateOf(false)
    var showDialog: MutableState<Boolean> = mutableStateOf(false)
    var currentTabIndex: MutableIntState = mutableIntStateOf(0)
    /**
     * RevenueCat original app user id, refreshed by getUser, loginRC and checkSubscriptionOnRC;
     * updateUserOrders sends it and the contact email prints it.
     */
    var originalAppUserId: MutableState<String> = mutableStateOf("")

    var bottomListRefreshActivated = mutableStateOf(false)
    var selectedTabIndex :  MutableIntState= mutableIntStateOf(0)

    /**
     * Orders waiting to reach the server. login and register rewrite them with the signed-in id;
     * updateUserOrders removes each one the server confirms.
     */
    var listOrdersToPost: ArrayList<Order> = arrayListOf()
    /**
     * Orders of the first right of the saved account, rebuilt by saveAccount and emptied by
     * removeAccount.
     */
    var userOrders: MutableState<ArrayList<Order>> = mutableStateOf(arrayListOf())

    /**
     * Passes every argument straight to the repository; the response lands in catalogResponse.
     */
    fun getCatalog(tabId: Int, dataManager: DataManager, context: Context, issueByVersion: Int, titles: String, refresh: Boolean){
        newspaperRepository.makePostRequest(tabId, dataManager, context, issueByVersion, titles, refresh)

    }

    /**
     * Argument order differs from the repository call: mid goes before context there.
     */
    fun getDetailData(dataManager: DetailDataManager, context: Context, mid: String, refresh: Boolean){
        subDetailRepository.getDetailRequest(dataManager, mid, context, refresh)
    }

    /**
     * The ticket for mid is delivered through ticketResponse, not returned.
     */
    fun getTicket(mid:String, context: Context){
        newspaperRepository.fetchTicket(context, mid)
    }

    fun closeSummaryView(show: Boolean) {
        showSummaryScreen.value = show
    }

    fun closeAccountAboutScreen(show: Boolean) {
        showAccountAboutScreen.value = show
    }

    fun closeAccountUrl(show: Boolean) {
        showAccountUrlScreen.value = show
    }

    /**
     * The null check makes this idempotent: only the first call builds and initializes a
     * FileManager, and later calls keep it even with another context.
     */
    fun initFileManage(context: Context) {
        if(fileManager == null) {
            fileManager = FileManager(context)
            fileManager?.initialize()
        }
    }

    /**
     * Starts the ticket request, marks the issue for download (false) and shows the loader;
     * handleDownloadMilibrisFile clears it later.
     */
    fun clickOnDownloadButton(context: Context, issue: Issue) {
        getTicket(issue.mid.toString(), context)
        isReadedIssue.value = Pair(issue, false)
        showLoadingView.value = true
    }

    /**
     * Builds the download URL from the ticket, points the file manager at this issue's mid, then
     * downloads. Both callbacks given to downloadPdf clear the loader, so it ends whichever one is
     * called.
     */
    fun handleDownloadMilibrisFile(issue: Issue, ticketMID: String){
        val url = fileManager?.generateUrl(ticketMID)
        fileManager?.setFileProperties(issue.mid.toString())
        url?.let {
            fileManager?.downloadPdf(it,
            issue,
            {
                showLoadingView.value = false
            },
            {
                showLoadingView.value = false
            })
        }
    }

    /**
     * A locally stored reader file for the issue's mid is opened at once without a ticket.
     * Otherwise a ticket is fetched with the read flag true. A null fileManager makes the check
     * compare null with true, which is false, so that case also takes the ticket branch.
     */
    fun clickOnLoadButton(context: Context, issue: Issue) {
        if(fileManager?.checkReaderFile(issue.mid.toString()) == true){
            fileManager?.setFileProperties(issue.mid.toString())
            fileManager?.readArchivedFile(issue.mid.toString())
        } else {
            isReadedIssue.value = Pair(issue, true)
            getTicket(issue.mid.toString(), context)
            showLoadingView.value = true
        }
    }

    /**
     * Same steps as handleDownloadMilibrisFile, but the file is loaded for reading through loadPdf
     * instead of downloaded.
     */
    fun handleReadMilibrisFile(issue: Issue, ticketMID: String){
        val url = fileManager?.generateUrl(ticketMID)
        fileManager?.setFileProperties(issue.mid.toString())
        url?.let {
            fileManager?.loadPdf(
                url,
                { showLoadingView.value = false },
                { showLoadingView.value = false })
        }
    }

    /**
     * Runs synchronously, so the loader is raised and cleared within this one call. The issue
     * leaves the download list in preferences and its file is deleted.
     */
    fun removeItem(context: Context, issue: Issue) {
        showLoadingView.value = true
        SharedPreferencesUtils.removeIssueFromMyDownlodedList(context, issue)
        fileManager?.removeFile(issue.mid.toString())
        showLoadingView.value = false
    }

    /**
     * Validation runs first; a failure shows its message in a dialog and returns before any
     * request or loader.
     */
    fun register(context: Context, email: String, password: String, passwordConfirm: String) {
        validateEmailPassword(email, password, passwordConfirm)?.let {
            showErrorMessage(context, context.getString(it.errorResId))
            return
        }
        
        val userRepository = UserRepository(context)
        showLoadingView.value = true
        // The RevenueCat app user id is sent along so the server can tie the new account to the
        // current purchaser.
        userRepository.register(email, password, Purchases.sharedInstance.appUserID) { success, body ->
            if (success) {
                Timber.tag(NewspaperViewModel::class.java.simpleName).e("success: %s", body)
                showLoadingView.value = false
                val user = Gson().fromJson(body, UserResult::class.java)
                // A successful call whose body has error set is taken to mean the account already
                // exists, so the same credentials are retried through login.
                if (user.error == true){
                    Timber.tag(NewspaperViewModel::class.java.simpleName).e("Try to connect")
                    login(context, email, password)
                } else {
                    user.user?.let { userRequest ->
                        val newOrders = ArrayList<Order>()
                        // Orders queued before sign-in were built with whatever accountTaltavanId
                        // held then, possibly "". They are rebuilt with the new account's id so
                        // updateUserOrders can post them under it.
                        listOrdersToPost.forEach {
                            newOrders.add(
                                Order(
                                    entitlementId = "purchase",
                                    userId = userRequest.id,
                                    issueMID = it.issueMID,
                                    titleMID = it.titleMID,
                                    issueDate = it.issueDate,
                                    transactionId = it.transactionId
                                )
                            )
                        }
                        // The list is refilled in place rather than replaced, so other holders of
                        // the same list see the rewritten orders.
                        listOrdersToPost.clear()
                        listOrdersToPost.addAll(newOrders)
                        // The account is saved before loginRC so stored account data is in place
                        // when checkSubscriptionOnRC branches on accountDataManager.accountEmail;
                        // newAccount true makes that check start a restore.
                        saveAccount(context, body)
                        loginRC(context, userRequest.id, true)
                    }
                }
            } else {
                Timber.tag(NewspaperViewModel::class.java.simpleName).e("Unexpected error: %s", body)
                showLoadingView.value = false
                // Any transport or server failure shows the account-creation error, whatever the
                // body says.
                showErrorMessage(context, context.getString(LoginRegistrationRequestError.ErrorAccountCreation.errorResId))
            }
        }
    }

    /**
     * Without a confirmation, a bad email or password format is reported as WrongIdentifiersTypes
     * instead of a field-specific error.
     */
    fun login(context: Context, email: String, password: String) {
        validateEmailPassword(email, password, null)?.let {
            showErrorMessage(context, context.getString(it.errorResId))
            return
        }

        val userRepository = UserRepository(context)
        showLoadingView.value = true
        userRepository.login(email, password) { success, body ->
            if (success) {
                Timber.tag(NewspaperViewModel::class.java.simpleName).e("success: %s", body)
                val user = Gson().fromJson(body, UserResult::class.java)
                // When the body holds no user, orders and account stay as they were and only the
                // loader is cleared.
                user.user?.let { userRequest ->
                    val newOrders = ArrayList<Order>()
                    listOrdersToPost.forEach {
                        newOrders.add(
                            Order(
                                entitlementId = "purchase",
                                userId = userRequest.id,
                                issueMID = it.issueMID,
                                titleMID = it.titleMID,
                                issueDate = it.issueDate,
                                transactionId = it.transactionId
                            )
                        )
                    }
                    listOrdersToPost.clear()
                    listOrdersToPost.addAll(newOrders)
                    saveAccount(context, body)
                    loginRC(context, userRequest.id, true)
                }
                showLoadingView.value = false
            } else {
                showLoadingView.value = false
                Timber.tag(NewspaperViewModel::class.java.simpleName).e("Unexpected error: %s", body)
                showErrorMessage(context, context.getString(LoginRegistrationRequestError.ErrorLogin.errorResId))
            }
        }
    }

    /**
     * Parses the body a second time, stores it in accountDataManager and copies email, id and the
     * rights flag into state. Purchased issues and orders are derived from the rights list.
     */
    private fun saveAccount(context: Context, body: String, refresh: Boolean = false) {
        val user = Gson().fromJson(body, UserResult::class.java)
        Timber.i("test saveAccount = " )
        user.user?.let { loggedUser ->
            accountDataManager?.saveAccount(user)
            accountEmail.value = loggedUser.email
            accountTaltavanId.value = loggedUser.id
            Timber.i("test user = " + loggedUser)
            val rights = loggedUser.rights
            // Stays null if providerInfos or its nested providerInfos is missing.
            accounthasRight052025.value = loggedUser.providerInfos?.providerInfos?.hadRightsBefore120525
            Timber.i("test rights.isNotEmpty() = " + rights.isNotEmpty())
            // With an empty rights list, the subscription flag and userOrders keep their previous
            // values.
            if (rights.isNotEmpty()) {
                val firstRight = rights[0]
                // Issues from every right are flattened into one list, each product id wrapped in
                // a one-item list; two rights holding 2 and 1 issues store 3 issues.
                val issues = rights.flatMap {
                    it.issues.map {
                        Issue(
                            mid = it.issueMID,
                            midTitle = it.titleMID,
                            date = it.date,
                            product_ids = arrayListOf(it.productId)
                        )
                    }
                }
                SharedPreferencesUtils.addAllIssuesToMyPurchasedList(context, issues)
                // Only ever sets the flag to true here; an unsubscribed first right leaves an
                // earlier true in place.
                if(firstRight.isSubscribed) {
                    accountIsSubscribed.value = firstRight.isSubscribed
                }
                // userOrders is built from the first right only, with the issue's productId used
                // as the transaction id.
                if (firstRight.issues.isNotEmpty()) {
                    val myIssues = firstRight.issues
                    // A fresh empty list is assigned once; the adds below fill that same list
                    // without a further state assignment.
                    userOrders.value = arrayListOf()
                    myIssues.forEach {
                        userOrders.value.add(
                            Order(
                                entitlementId = "purchase",
                                userId = loggedUser.id,
                                issueMID = it.issueMID,
                                titleMID = it.titleMID,
                                issueDate = it.date,
                                transactionId = it.productId
                            )
                        )
                    }
                }
            }
        } ?: run {
            // With no user in the body, a non-empty server message is shown when error is set, and
            // the return ends saveAccount; any other case shows the generic login error.
            if(user.error == true) {
                user.message?.let{
                    if(it.isNotEmpty()) {
                        showErrorMessage(context, it)
                        return
                    }
                }
            }
            showErrorMessage(context, context.getString(LoginRegistrationRequestError.ErrorLogin.errorResId))
        }
    }

    /**
     * Copies the stored email and id into state, skipping empty stored values so existing state is
     * not blanked.
     */
    fun getAccount() {
        accountDataManager?.accountEmail?.let {
            if(it.isNotEmpty()) {
                accountEmail.value = it
            }
        }
        accountDataManager?.accountTaltavanId?.let {
            if(it.isNotEmpty()) {
                accountTaltavanId.value = it
            }
        }
    }

    /**
     * Clears the subscription flag, identity and orders, erases the stored account, logs out of
     * RevenueCat and drops the purchased issues kept in preferences.
     */
    fun removeAccount(context: Context) {
        accountIsSubscribed.value = false
        accountEmail.value = ""
        accountTaltavanId.value = ""
        userOrders.value = arrayListOf()
        accountDataManager?.saveAccount(null)
        logoutRC(context)
        SharedPreferencesUtils.clearPurchasedIssuesAfterLogout(context)
    }

    /**
     * Only the email is checked, so a badly formed address yields WrongIdentifiersTypes.
     */
    fun forgetPassword(context: Context, email: String) {
        validateEmailPassword(email, null, null)?.let {
            showErrorMessage(context, context.getString(it.errorResId))
            return
        }

        val userRepository = UserRepository(context)
        showLoadingView.value = true
        userRepository.forgetPassword(email = email) { success, body ->
            if (success) {
                showLoadingView.value = false
                // The context is cast to MainActivity, so callers must pass that activity; the
                // toast is posted through runOnUiThread.
                val mainActivity = context as MainActivity
                mainActivity.runOnUiThread {
                    Toast.makeText(context, R.string.password_reset_email_has_been_sent, Toast.LENGTH_SHORT).show()
                }
            } else {
                showLoadingView.value = false
                Timber.tag(NewspaperViewModel::class.java.simpleName).e("Unexpected error: %s", body)
                showErrorMessage(context, context.getString(LoginRegistrationRequestError.CasualError.errorResId))
            }
        }
    }

    /**
     * A null password or confirmation means that field is not checked. Emptiness and mismatch are
     * tested before format, so register with passwords "abc" and "abd" returns DifferentPassword
     * without testing either regex. Registration (confirmation given) reports which format failed;
     * login and password reset share WrongIdentifiersTypes.
     */
    private fun validateEmailPassword(email: String, password: String?, confirmPassword: String?): LoginRegistrationError? {
        if (email.isEmpty()) return LoginRegistrationError.MissingEmail
        if (password != null && password.isEmpty()) return LoginRegistrationError.MissingPassword
        if (confirmPassword != null && confirmPassword.isEmpty()) return LoginRegistrationError.MissingConfirmPassword
        if (password != null && confirmPassword != null && password != confirmPassword) return LoginRegistrationError.DifferentPassword

        // A non-null confirmation identifies the registration call, the only caller that passes
        // one.
        return when {
            confirmPassword != null -> {
                when {
                    !LoginRegistrationUtils.emailRegex.matches(email) -> LoginRegistrationError.InvalidEmailPredicate
                    password != null && !LoginRegistrationUtils.passwordRegex.matches(password) -> LoginRegistrationError.InvalidPasswordPredicate
                    else -> null
                }
            }
            else -> {
                when {
                    !LoginRegistrationUtils.emailRegex.matches(email) ||
                    (password != null && !LoginRegistrationUtils.passwordRegex.matches(password)) -> LoginRegistrationError.WrongIdentifiersTypes
                    else -> null
                }
            }
        }
    }

    /**
     * The positive button has an empty handler, so pressing it only closes the dialog.
     */
    private fun showErrorMessage(context: Context, body: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.dialog_title_error)
            .setMessage(body)
            .setPositiveButton(R.string.yes) { _, _ -> }
            .show()
    }

    /********************************************
     *                  REVENUCAT               *
     ********************************************/

    fun purchaseWithPaywall(placementId: String) {
        // Loads offerings and launches the paywall only when the placement has a current offering
        // and a launcher has been set.
        Purchases.sharedInstance.getOfferingsWith(
            onSuccess = { offerings ->
                offerings.getCurrentOfferingForPlacement(placementId)?.let {
                    paywallActivityLauncher?.launch(it)
                }
            }
        )
    }

    /**
     * The first offering found in this chain of identifiers is used.
     */
    fun getPurchaseOneEditionOfferingDetails(){
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                Timber.e(error.message)
            },
            onSuccess = { offerings ->
                Timber.i("offerings = " + offerings)
                val default = offerings["home_todayedition_purchase"] ?: offerings["summary_todayedition_purchase"] ?: offerings["summary_previousedition_purchase"] ?: offerings["purchase_one_edition"]
                val packages: List<Package>? = default?.availablePackages?.takeIf { it.isNotEmpty() }
                packages?.forEach {
                    // Each pass overwrites the field, so the last package in the list is kept;
                    // packages A and B leave B.
                    packagePurchaseOneEditionOffering = it
                }
            }
        )
    }

    /**
     * With no package loaded yet, this call only starts the offering fetch and buys nothing; a
     * later call can then purchase.
     */
    fun initOneEditionPurchase(mainActivity: MainActivity, issue: Issue?) {
        if(packagePurchaseOneEditionOffering != null){
            Purchases.sharedInstance.purchaseWith(
                PurchaseParams.Builder(mainActivity, packagePurchaseOneEditionOffering!!).build(),
                { error, _ ->
                    Timber.e(error.message)
                },
                OneEditionPurchaseHandler(issue, this, mainActivity)
            )
        } else {
            // Fills packagePurchaseOneEditionOffering for the next attempt.
            getPurchaseOneEditionOfferingDetails()
        }
    }

    /**
     * Posts queued orders only when there is at least one and an account id is set.
     */
    fun updateUserOrders(context: Context) {
        if(listOrdersToPost.size > 0 && accountTaltavanId.value != "") {
            val userRepository = UserRepository(context)
            // An empty string is sent when there is no stored token.
            val data = accountDataManager?.getAuthToken() ?: ""
            userRepository.updateUserOrders(listOrdersToPost, data, originalAppUserId.value) { success, body ->
                if (success) {
                    Timber.i("updateUserOrders success response: %s", body)

                    val listType = object : TypeToken<ArrayList<OrderResult>>() {}.type
                    val result: ArrayList<OrderResult> = Gson().fromJson(body, listType)
                    // Results are matched against the head of the queue in turn; queue T1, T2 with
                    // successful results T1, T2 removes T1, then T2, which has become the head.
                    result.forEach { orderResult ->
                        if(orderResult.success == true) {
                            // Only the first pending order is compared with each result
                            listOrdersToPost.firstOrNull()?.let { order ->
                                if (order.transactionId == orderResult.transactionId) {
                                    listOrdersToPost.remove(order)
                                }
                            }
                        } else {
                            Timber.e("updateUserOrders success false response: %s", orderResult.message)
                        }
                    }
                } else {
                    Timber.e("updateUserOrders Unexpected error: %s", body)
                }
            }
        }
    }

    /**
     * The lookup is asynchronous, so the value returned is the customer info held before this
     * call's callback runs. Subscription state is taken from RevenueCat only when no account email
     * is stored.
     */
    fun getUser(context: Context): CustomerInfo?{
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { error ->
                Timber.e(error.message)
            },
            onSuccess = { receivedCustomerInfo ->
                customerInfo = receivedCustomerInfo
                Timber.i("getUser user = " + customerInfo)
                originalAppUserId.value = customerInfo?.originalAppUserId ?: ""
                if(accountDataManager?.accountEmail.isNullOrEmpty() == true) {
                    val activeSubscriptions = customerInfo?.activeSubscriptions
                    if (activeSubscriptions != null) {
                        if(activeSubscriptions.isNotEmpty()){
                            Timber.i("getUser activeSubscriptions = " + activeSubscriptions)
                            accountIsSubscribed.value = true
                            Timber.i("getUser accountIsSubscribed = " + accountIsSubscribed + ".value")
                            // Records the offline restoration as done the first time an active
                            // subscription is seen.
                            if(accountDataManager?.isRestorationOfflineDONE() == false) {
                                accountDataManager?.saveRestorationOfflineDONE(true)
                            }
                        } else {
                            accountDataManager?.isRestorationOfflineDONE()
                        }
                    }
                }
            })
        return customerInfo
    }

    /**
     * With a stored token the server account is refreshed; without one RevenueCat is asked through
     * getUser.
     */
    fun refreshUser(context: Context){
        accountDataManager?.getAuthToken()?.let {
            val userRepository = UserRepository(context)
            userRepository.refreshUser(token = it, appUserId = accountTaltavanId.value) { success, body ->
                if (success) {
                    Timber.i("NewspaperViewModel success response: %s", body)
                    saveAccount(context, body, true)
                    // This runs after saveAccount so accountTaltavanId holds the refreshed id
                    // before orders are posted.
                    updateUserOrders(context)
                } else {
                    Timber.e("NewspaperViewModel Unexpected error: %s", body)
                }
            }
        } ?: run {
            getUser(context)
        }
    }

    /**
     * Logs RevenueCat in under the server account id, then rechecks subscriptions; errors are only
     * logged.
     */
    fun loginRC(context: Context, userId: String, newAccount: Boolean = false) {
        Timber.e("loginRC userId: " + userId)
        Purchases.sharedInstance.logIn(userId, object : LogInCallback {
            override fun onError(error: PurchasesError) {
                Timber.e("loginRC error: " + error.message)
            }

            override fun onReceived(customerInfo: CustomerInfo, created: Boolean) {
                originalAppUserId.value = customerInfo.originalAppUserId
                checkSubscriptionOnRC(context, newAccount)
                Timber.tag(NewspaperViewModel::class.java.simpleName).i("loginRC onReceived: %s", userId)
            }
        })
    }

    /**
     * Either outcome clears the loader and rechecks subscriptions for whichever RevenueCat user is
     * now current.
     */
    private fun logoutRC(context: Context) {
        showLoadingView.value = true
        Purchases.sharedInstance.logOut(object : ReceiveCustomerInfoCallback {
            override fun onError(error: PurchasesError) {
                Timber.i("logoutRC error: %s", error.message)
                showLoadingView.value = false
                checkSubscriptionOnRC(context)
            }

            override fun onReceived(customerInfo: CustomerInfo) {
                Timber.i("logoutRC customerInfo.originalAppUserId: %s", customerInfo.originalAppUserId)
                showLoadingView.value = false
                checkSubscriptionOnRC(context)
            }
        })
    }

    /**
     * The public restore goes through the server path, restorePurchasesMc, not RevenueCat's
     * restore.
     */
    fun restorePurchases(context: Context, withLoader: Boolean = true) {
        restorePurchasesMc(context, withLoader)
    }

    /**
     * Only sets the subscribed flag to true when RevenueCat reports active subscriptions; it never
     * clears it.
     */
    internal fun restorePurchasesRC(context: Context, withLoader: Boolean = true) {
        if(withLoader) {showLoadingView.value = true}
        Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
            override fun onError(error: PurchasesError) {
                if (withLoader) showLoadingView.value = false
                showErrorMessage(context, error.message)
            }

            override fun onReceived(customerInfo: CustomerInfo) {
                if (withLoader) showLoadingView.value = false
                this@NewspaperViewModel.customerInfo = customerInfo
                if (customerInfo.activeSubscriptions.isNotEmpty()) {
                    accountIsSubscribed.value = true
                }
            }
        })
    }

    /**
     * Updates customerInfo only; subscription state is left untouched.
     */
    fun syncPurchasesRC(context: Context, withLoader: Boolean = true){
        if(withLoader) showLoadingView.value = true
        Purchases.sharedInstance.syncPurchases(object : SyncPurchasesCallback {
            override fun onSuccess(customerInfo: CustomerInfo) {
                if (withLoader) showLoadingView.value = false
                this@NewspaperViewModel.customerInfo = customerInfo
            }

            override fun onError(error: PurchasesError) {
                if (withLoader) showLoadingView.value = false
                Timber.e(error.message)
            }
        })
    }

    /**
     * Asks the server to restore purchases for the daily title named in credentials.json. If the
     * asset cannot be read, the null chain's toString yields the text "null" as the title id.
     * Without a token it falls back to getUser.
     */
    private fun restorePurchasesMc(context: Context, withLoader: Boolean = true) {
        val userRepository = UserRepository(context)
        val authToken = accountDataManager?.getAuthToken()
        val credentials = try {
            val jsonString: String = context.assets.open("credentials.json").bufferedReader().use { it.readText() }
            Gson().fromJson<Credentials>(jsonString, object : TypeToken<Credentials>() {}.type)
        } catch (ioException: IOException) {
            Timber.e(ioException.localizedMessage)
            null
        }
        val milibrisDailyTitleMid = credentials?.newspaper?.milibris?.titleMidDaily.toString()
        authToken?.let {
            if (withLoader) {showLoadingView.value = true}
            userRepository.restorePurchasesUser(
                token = it,
                userId = accountTaltavanId.value,
                titleId = milibrisDailyTitleMid,
                onResult = { success, body ->
                    if (withLoader) showLoadingView.value = false
                    if (success) {
                        Timber.i("restorePurchasesMc success response: %s", body)
                        // saveAccount reapplies the returned rights, purchased issues and orders.
                        saveAccount(context, body, true)
                    } else {
                        Timber.e("restorePurchasesMc Unexpected error: %s", body)
                    }
                }
            )
        } ?: run {
            getUser(context)
        }
    }

    /**
     * Signed-in users are left as they are unless newAccount is set, which starts a silent
     * restore. Anonymous users are marked subscribed when RevenueCat has active subscriptions;
     * otherwise a silent restore runs, and with no token that becomes getUser.
     */
    fun checkSubscriptionOnRC(context: Context, newAccount: Boolean = false) {
        Timber.d("checkSubscriptionOnRC")
        showLoadingView.value = true
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { error ->
                showLoadingView.value = false
                Timber.d("checkSubscriptionOnRC error = " + error.message)
            },
            onSuccess = { receivedCustomerInfo ->
                showLoadingView.value = false
                customerInfo = receivedCustomerInfo
                Timber.i("checkSubscriptionOnRC user = " + customerInfo)
                originalAppUserId.value = customerInfo?.originalAppUserId ?: ""
                if(accountDataManager?.accountEmail.isNullOrEmpty().not()) {
                    if(newAccount) {
                        restorePurchases(context, false)
                    }
                } else {
                    val activeSubscriptions = customerInfo?.activeSubscriptions
                    Timber.i("checkSubscriptionOnRC activeSubscriptions = " + activeSubscriptions)
                    when {
                        activeSubscriptions?.isNotEmpty() == true -> {
                            accountIsSubscribed.value = true
                        }
                        else -> {
                            restorePurchases(context, false)
                        }
                    }
                }
            }
        )
    }


    /**
     * A missing or unreadable credentials asset falls back to a default Credentials, whose contact
     * email becomes the recipient.
     */
    fun sendContactSupportEmail(context: Context) {

        val credentials = try {
            val jsonString: String = context.assets.open("credentials.json").bufferedReader().use { it.readText() }
            Gson().fromJson<Credentials>(jsonString, object : TypeToken<Credentials>() {}.type)
        } catch (ioException: IOException) {
            Timber.e(ioException.localizedMessage)
            null
        } ?: Credentials()

        // The country line uses the device's default locale.
        val locale = Locale.getDefault()

        // The body leaves blank fields for the user, then appends app, device, OS, purchase id,
        // account id and email details.
        val recipient = arrayOf(credentials.contact.email)
        val subject = context.getString(R.string.customer_service) + " - Application " + context.getString(R.string.app_name) + " - Android"
        val objectifs = context.getString(R.string.name) + ": \n" +
                context.getString(R.string.first_name) + ": \n" +
                context.getString(R.string.subject) + ": \n" +
                context.getString(R.string.your_message) + ": \n\n\n" +

                context.getString(R.string.thanks) +
                "\n-\n" + "App Display Name : " + context.getString(R.string.app_name) +
                "\nCountry : " + locale.displayCountry +
                "\nDevice Type : Android" +
                "\nOS Version : Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")" +
                "\n" + "App Version : " + context.getString(R.string.app_version) + "\n" + context.getString(
            R.string.purchase_id) + " : " + originalAppUserId.value + " \n" +
                context.getString(R.string.taltavan_id) + " : " + accountTaltavanId.value + "\n" +
                context.getString(R.string.email_address) + " : " + accountEmail.value + "\n"
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; with no handler the
        // catch shows a toast.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, recipient)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, objectifs)
        try {
            context.startActivity(Intent.createChooser(intent, "Send Email"))
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Like the contact email, but the body adds a timestamp and every logged reader session, and
     * leaves out the purchase and account ids.
     */
    fun sendReportEmail(context: Context){

        val credentials = try {
            val jsonString: String = context.assets.open("credentials.json").bufferedReader().use { it.readText() }
            Gson().fromJson<Credentials>(jsonString, object : TypeToken<Credentials>() {}.type)
        } catch (ioException: IOException) {
            Timber.e(ioException.localizedMessage)
            null
        } ?: Credentials()

        val locale = Locale.getDefault()
        // The timestamp uses the device's default locale and time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        val recipient = arrayOf(credentials.contact.email)
        val subject = "LOG Report" + " - Application " + context.getString(R.string.app_name) + " - Android"

        val objectifs = context.getString(R.string.name) + ": \n" +
                context.getString(R.string.first_name) + ": \n" +
                context.getString(R.string.subject) + ": \n" +
                context.getString(R.string.your_message) + ": \n\n\n" +

                context.getString(R.string.thanks) +
                "\n-\n" + "App Display Name : " + context.getString(R.string.app_name) +
                "\nCountry : " + locale.displayCountry +
                "\nDevice Type : Android" +
                "\nOS Version : Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")" +
                "\n" + "App Version : " + context.getString(R.string.app_version) + "\n" +
                context.getString(R.string.email_address) + " : " + accountEmail.value + "\n" +
                "Debug Log Date : ${dateFormat.format(Date())}" + "\n\n" +
                MilibrisLogger(context).getAllSessionsAsString()
        // Same mailto chooser and toast fallback as sendContactSupportEmail.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, recipient)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, objectifs)
        try {
            context.startActivity(Intent.createChooser(intent, "Send Email"))
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }
}
