/*
 * Exercises MainActivity's account tab under Robolectric, against the account server on port 8086
 * and MilibrisApiServer: registration, login, password reset, logout, periodic posting of queued
 * orders and purchase restore. Each test makes its accounts over HTTP through StandInAccounts,
 * drives the Compose form through the rule, or calls the view model directly through
 * AccountDriver. It then polls with AccountDriver.idleUntil until view-model state, an error
 * dialog, a toast or a captured log line shows the outcome. AccountDriver plants its Timber tree
 * and RevenueCat log handler before each test and uproots the tree after. AccountDataManager and
 * SharedPreferencesUtils are read back to check what the app persisted.
 */
package fr.taltavan.newspaperapp.app

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.revenuecat.purchases.LogHandler
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.StandInAccounts.PASSWORD
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.taltavan.utils.AccountDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.account.AccountServer
import standin.milibris.MilibrisApiServer
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The account tab's forms and the account kept in step with the account stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AccountTest {
    /**
     * JUnit builds one instance per test, so this runs before the rule launches that test's
     * activity, and the activity's first requests find the servers up.
     */
    init { AccountServer.start(); MilibrisApiServer.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = AccountDriver(rule)
    /**
     * A getter, because the rule launches the activity only after construction; reading
     * rule.activity in an initializer would come too early.
     */
    private val vm get() = rule.activity.viewModel

    /**
     * Runs before each test body, so log lines written during the test are captured; tearDown
     * uproots the tree, because Timber's forest is global to the JVM and trees would otherwise
     * pile up across tests.
     */
    @Before fun listen() = app.listen()

    @After fun tearDown() = app.finish()

    @Test fun registerChecksTheFieldsRetriesAnExistingAccountAsLoginAndSignsIn() {
        val (existing, _) = StandInAccounts.create("j8-old")
        openAccountTab()
        rule.onNodeWithText(app.text(R.string.create_account)).performClick()
        fill("bad-email", "abc", "")
        // "abc" is under the minimum length, so the inline hint shows before any click.
        rule.onNodeWithText(app.text(R.string.password_minimum_length)).assertExists()
        fill("bad-email", "abcdefgh1", "abcdefgh2")
        rule.onNodeWithText(app.text(R.string.different_password)).assertExists()
        // With the passwords still different, the click shows the same message again, this time in
        // the error dialog.
        create()
        assertEquals(app.text(R.string.different_password), app.errorDialog())
        fill("bad-email", "abcdefgh1", "abcdefgh1"); create()
        assertEquals(app.text(R.string.invalid_email_predicate), app.errorDialog())
        // The e-mail now passes, and "abcdefgh" without a digit is refused where "abcdefgh1" was
        // not.
        fill("x@mail.example", "abcdefgh", "abcdefgh"); create()
        assertEquals(app.text(R.string.invalid_password_predicate), app.errorDialog())
        // The stand-in refuses an existing e-mail; the app then logs in, here with a wrong password.
        fill(existing, "another1pw", "another1pw"); create()
        // The dialog comes after a network round trip, so the test polls rather than reading it at
        // once.
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.text(R.string.error_login), app.errorDialog())
        val email = unique("j8")
        fill(email, PASSWORD, PASSWORD); create()
        app.idleUntil { vm.accountEmail.value == email }
        rule.onNodeWithText(email).assertExists()
        assertNotEquals("", vm.accountTaltavanId.value)
        // A fresh AccountDataManager reads what was persisted, not the view model's copy.
        assertEquals(vm.accountTaltavanId.value, AccountDataManager(rule.activity).accountTaltavanId)
    }

    @Test fun logInChecksTheFormThenStoresTheAccountRightsAndIssues() {
        val (email, token) = StandInAccounts.create("j9")
        // Granted before login, so the orders fetched at login already include this issue.
        StandInAccounts.grant(token, "j9-issue")
        openAccountTab()
        vm.accounthasRight052025.value = null // so that the flag read from the account shows
        // The malformed e-mail is refused before any request is sent.
        login("not-an-email", PASSWORD)
        assertEquals(app.text(R.string.wrong_identifiers_types), app.errorDialog())
        login(email, "wrong1password")
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.text(R.string.error_login), app.errorDialog())
        login(email, PASSWORD)
        app.idleUntil { vm.accountEmail.value == email }
        rule.onNodeWithText(email).assertExists()
        val stored = AccountDataManager(rule.activity)
        assertEquals(email, stored.accountEmail)
        assertTrue(stored.getAuthToken()!!.isNotEmpty())
        // The purchased list in SharedPreferences and the view model's orders both come from the
        // server's grant.
        assertEquals(listOf("j9-issue"), app.purchasedMids())
        assertEquals(listOf("j9-issue"), vm.userOrders.value.map { it.issueMID })
        assertEquals(false, vm.accounthasRight052025.value)
    }

    @Test fun forgottenPasswordChecksTheEmailAndSendsTheReset() {
        val (email, _) = StandInAccounts.create("j10")
        openAccountTab()
        rule.onNodeWithText(app.text(R.string.forgotten_password)).performClick()
        resetPassword("not-an-email")
        assertEquals(app.text(R.string.wrong_identifiers_types), app.errorDialog())
        resetPassword(unique("j10-unknown"))
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // An e-mail unknown to the server gives the generic error, while a malformed one is caught
        // by the form check.
        assertEquals(app.text(R.string.casual_error), app.errorDialog())
        resetPassword(email)
        app.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.text(R.string.password_reset_email_has_been_sent), ShadowToast.getTextOfLatestToast())
        assertEquals(false, vm.showLoadingView.value)
    }

    @Test fun logOutClearsTheAccountAndLogsOutOfRevenueCat() {
        val (email, token) = StandInAccounts.create("j11")
        StandInAccounts.grant(token, "j11-issue")
        app.signIn(email)
        vm.accountIsSubscribed.value = true // as a subscription found by RevenueCat sets it
        assertEquals(listOf("j11-issue"), app.purchasedMids())
        openAccountTab()
        rule.onNodeWithText(app.text(R.string.logout)).performClick()
        // The wait keys on the "logoutRC error" line the app writes through Timber, which the
        // driver's tree records, together with the spinner going away.
        app.idleUntil { app.logs.any { it.startsWith("logoutRC error") } && !vm.showLoadingView.value }
        assertEquals("", vm.accountEmail.value)
        assertEquals("", vm.accountTaltavanId.value)
        assertEquals(false, vm.accountIsSubscribed.value)
        assertTrue(vm.userOrders.value.isEmpty())
        assertEquals(listOf<String>(), app.purchasedMids())
        val stored = AccountDataManager(rule.activity)
        // Persisted values are removed (null), while the view model's fields are reset to empty
        // strings.
        assertEquals(listOf(null, null, null), listOf(stored.accountEmail, stored.accountTaltavanId, stored.getAuthToken()))
        rule.onNodeWithText(app.text(R.string.login_title)).assertExists()
    }

    @Test fun queuedOrdersArePostedEvery10sAndResumeRefreshesTheAccount() {
        val (email, _) = StandInAccounts.create("j12")
        app.signIn(email)
        // Nothing is granted on the server yet, so the list starts empty.
        assertEquals(listOf<String>(), app.purchasedMids())
        // Queued as the purchase callback of initOneEditionPurchase does; the store can't be reached here.
        vm.listOrdersToPost.add(Order("purchase", vm.accountTaltavanId.value, "j12-issue", "title-daily", "2025-06-12", "tx-j12"))
        // Advances the main looper's clock by 10 s without waiting that long in real time, so the
        // periodic post comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        app.idleUntil { vm.listOrdersToPost.isEmpty() }
        // Dropping to STARTED and back to RESUMED calls onResume again, which refreshes the
        // account and brings in the posted order.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.idleUntil { app.purchasedMids() == listOf("j12-issue") }
        assertEquals(listOf("j12-issue"), vm.userOrders.value.map { it.issueMID })
        assertEquals(email, vm.accountEmail.value)
    }

    @Test fun restorePurchasesReadsRevenueCatWithoutTokenAndTheServerWithOne() {
        // Counts RevenueCat's failed customer-data fetches; with no token, restore goes to
        // RevenueCat, and a new failure here shows it was tried.
        val customerInfoErrors = { app.revenueCatLogs.count { it.startsWith("Error fetching customer data") } }
        openAccountTab()
        // Lets the start's own RevenueCat calls end first, so they don't raise the count taken as
        // the baseline.
        app.settle()
        val before = customerInfoErrors()
        rule.onNodeWithText(app.text(R.string.restore_my_purchases)).performClick()
        app.idleUntil { customerInfoErrors() > before }
        val (email, token) = StandInAccounts.create("j13")
        app.signIn(email)
        // Granted after sign-in, so restore, not login, is what brings the issue in.
        StandInAccounts.grant(token, "j13-issue")
        rule.onNodeWithText(app.text(R.string.restore_my_purchases)).performClick()
        app.idleUntil { app.purchasedMids() == listOf("j13-issue") }
        assertEquals(false, vm.showLoadingView.value)
        assertEquals(listOf("j13-issue"), vm.userOrders.value.map { it.issueMID })
    }

    /**
     * The nanoTime suffix keeps each e-mail new across tests and runs, so the server never refuses
     * it as existing.
     */
    private fun unique(tag: String) = "$tag-${System.nanoTime()}@mail.example"

    private fun openAccountTab() {
        rule.onNodeWithText(app.text(R.string.my_account)).performClick()
        rule.waitForIdle()
    }

    private fun fill(vararg values: String) {
        // Fields are addressed by position among nodes that take text: values[i] goes to the i-th
        // field, so the order must match the form's. Fewer values leave later fields as they are,
        // and replacement overwrites what an earlier fill put there.
        values.forEachIndexed { i, value -> rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(value) }
    }

    // The form's button is a transparent Button laid over its label: the click lands on it.
    private fun create() = rule.onAllNodesWithText(app.text(R.string.create_account)).onLast().performClick()

    private fun login(email: String, password: String) {
        fill(email, password)
        rule.onNodeWithText(app.text(R.string.account_login)).performClick()
    }

    private fun resetPassword(email: String) {
        fill(email)
        rule.onNodeWithText(app.text(R.string.receive_link)).performClick()
    }
}

/** Drives MainActivity for AccountTest and PurchaseTest, and hears the app's and RevenueCat's logs. */
internal class AccountDriver(private val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
    private val vm get() = rule.activity.viewModel
    /**
     * Copy-on-write lists, because messages can be appended from other threads while the test
     * iterates over them in its polling.
     */
    val logs = CopyOnWriteArrayList<String>()
    val revenueCatLogs = CopyOnWriteArrayList<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
    }

    fun listen() {
        Timber.plant(tree)
        // DEBUG lets debug and info messages through to the handler; verbose ones are dropped.
        Purchases.logLevel = LogLevel.DEBUG
        Purchases.logHandler = object : LogHandler {
            override fun v(tag: String, msg: String) {}
            override fun d(tag: String, msg: String) { revenueCatLogs += msg }
            override fun i(tag: String, msg: String) { revenueCatLogs += msg }
            override fun w(tag: String, msg: String) { revenueCatLogs += msg }
            override fun e(tag: String, msg: String, throwable: Throwable?) { revenueCatLogs += msg }
        }
    }

    fun finish() = Timber.uproot(tree)

    fun text(id: Int) = rule.activity.getString(id)

    fun purchasedMids() = SharedPreferencesUtils.getMyPurchasedIssuesList(rule.activity).map { it.mid }

    /**
     * Skips the form and calls the view model's login; it returns once the e-mail is set and the
     * spinner is hidden.
     */
    fun signIn(email: String) {
        vm.login(rule.activity, email, PASSWORD)
        idleUntil { vm.accountEmail.value == email && !vm.showLoadingView.value }
    }

    /** Lets the start's calls to RevenueCat end, so that later ones can be told apart. */
    fun settle() {
        // Waits at least 1.5 s of wall time and until the spinner is hidden.
        val end = System.currentTimeMillis() + 1500
        idleUntil { !vm.showLoadingView.value && System.currentTimeMillis() > end }
    }

    /** The message of the error dialog shown, which is then closed. */
    fun errorDialog(): String {
        rule.waitForIdle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val shadow = shadowOf(dialog)
        // Also checks that the dialog is an error one, by its title.
        assertEquals(text(R.string.dialog_title_error), shadow.title)
        dialog.dismiss()
        // Resetting makes getLatestAlertDialog return null until a new dialog opens, which is what
        // the tests' idleUntil waits on.
        ShadowAlertDialog.reset()
        return shadow.message.toString()
    }

    /**
     * Each pass runs 50 ms of the main looper's posted work and sleeps 50 ms of real time so
     * network threads progress; the default 10 000 ms allows roughly 100 passes. waitForIdle then
     * lets Compose settle.
     */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // Checked before each pass, so the test fails as soon as the real-time deadline has
            // passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        rule.waitForIdle()
    }
}

/** Accounts made on the account stand-in beforehand, as from another device. */
internal object StandInAccounts {
    const val PASSWORD = "secret123"

    /**
     * Always writes the body and sends the "pk" header, and adds "x-token" only when a token is
     * given. The reply is parsed as JSON; an error status makes HttpURLConnection throw when
     * inputStream is read.
     */
    private fun call(method: String, path: String, body: String, token: String? = null): JsonElement {
        val connection = URL("http://localhost:8086/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("pk", "standin-pk")
        token?.let { connection.setRequestProperty("x-token", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.reader().readText())
    }

    /** A new account: its e-mail and token. */
    fun create(tag: String): Pair<String, String> {
        val email = "$tag-${System.nanoTime()}@mail.example"
        // The tag also serves as the account's appUserId.
        val body = """{"email":"$email","password":"$PASSWORD","providerInfos":{"platform":"android","appUserId":"$tag"}}"""
        return email to call("PUT", "user", body).asJsonObject["authToken"].asString
    }

    /** One edition bought for the account, on the stand-in's side. */
    fun grant(token: String, mid: String) = call("POST", "rc/unit-purchase",
        """[{"entitlementId":"purchase","userId":"","issueMID":"$mid","titleMID":"title-daily","issueDate":"2025-06-12","transactionId":"tx-$mid"}]""", token)
}
