/*
 * Exercises MainActivity through a Compose test rule, with the account and Milibris servers
 * started in the class's init. AccountDriver, built on the rule and bracketed by listen() and
 * finish(), gives text lookup, sign-in, log lines, error dialogs and waiting. The tests cover the
 * subscribe and buy buttons reaching RevenueCat with no offerings, PaywallResult handling in
 * onActivityResult, and the order in which register, login and forgetPassword check their input.
 * They also cover the orders queue that updateUserOrders drains, and how AccountDataManager
 * overwrites a saved account.
 */
package fr.taltavan.newspaperapp.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.Gson
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.VerificationResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.taltavan.models.UserResult
import fr.taltavan.newspaperapp.app.taltavan.utils.AccountDataManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.account.AccountServer
import standin.milibris.MilibrisApiServer
import java.util.Date

/** Subscribe, buy one edition, the paywall's result, and the rules the account rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PurchaseTest {
    /**
     * init runs when JUnit constructs the test, before the rule launches the activity, so both
     * servers are up for its first calls.
     */
    init { AccountServer.start(); MilibrisApiServer.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = AccountDriver(rule)
    /**
     * Each read goes through rule.activity, which first lets pending answers in, as the paywall
     * test notes.
     */
    private val vm get() = rule.activity.viewModel

    @Before fun listen() = app.listen()

    @After fun tearDown() = app.finish()

    @Test fun subscribeAndBuyButtonsAskRevenueCatWhichGrantsNothingHere() {
        // Counts RevenueCat log lines containing the text.
        fun logged(text: String) = app.revenueCatLogs.count { it.contains(text) }
        // Each button asks RevenueCat for its offerings, which no cache holds here.
        fun ask(button: SemanticsNodeInteraction) {
            // Exactly one new "No cached Offerings" line per click shows that this particular
            // button made the request.
            val asked = logged("No cached Offerings")
            button.performClick()
            app.idleUntil { logged("No cached Offerings") == asked + 1 }
        }
        // The buy buttons depend on the first issue, so its mid must be loaded before searching
        // for them.
        app.idleUntil { vm.firstIssue.value.mid != null }
        // Baseline, so the final wait sees a failure caused by these clicks.
        val failed = logged("Error fetching offerings")
        val buy = app.text(R.string.buy_edition_today)
        ask(rule.onNodeWithText(app.text(R.string.subscribe)))
        ask(rule.onAllNodesWithText(app.text(R.string.try_for_free)).onFirst())
        // The buy label is only part of the button's text, hence substring matching.
        ask(rule.onAllNodesWithText(buy, substring = true).onFirst())
        rule.onNodeWithText(app.text(R.string.summary)).performClick()
        app.idleUntil { vm.showSummaryScreen.value }
        ask(rule.onAllNodesWithText(app.text(R.string.try_for_free)).onLast())
        ask(rule.onAllNodesWithText(buy, substring = true).onLast())
        rule.onNodeWithText(app.text(R.string.my_account)).performClick()
        // The account's subscribe button, below the top bar's.
        ask(rule.onAllNodesWithText(app.text(R.string.subscribe)).assertCountEquals(2).onLast())
        // They can't be fetched: no paywall opens, no package is kept, nothing is granted or queued.
        app.idleUntil { logged("Error fetching offerings") > failed }
        // Drains every started activity until nextStartedActivity returns null.
        val started = generateSequence { shadowOf(rule.activity).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className?.endsWith("PaywallActivity") == true })
        assertNull(vm.packagePurchaseOneEditionOffering)
        assertFalse(vm.accountIsSubscribed.value)
        assertTrue(vm.listOrdersToPost.isEmpty())
    }

    @Test fun paywallResultAsksToLogInOrRestoresTheSignedInAccount() {
        // A customer with no entitlements, an anonymous id and empty subscriber sections, enough
        // to build the paywall results.
        val info = CustomerInfo(EntitlementInfos(emptyMap(), VerificationResult.NOT_REQUESTED), emptyMap(), emptyMap(), Date(), 1, Date(), "anonymous", null, null,
            JSONObject("""{"subscriber":{"subscriptions":{},"non_subscriptions":{},"entitlements":{}}}"""))
        val logIn = app.text(R.string.to_save_your_subscription_log_in)
        rule.activity.onActivityResult(PaywallResult.Cancelled)
        // Cancelling shows nothing.
        assertNull(ShadowToast.getTextOfLatestToast())
        rule.activity.onActivityResult(PaywallResult.Restored(info))
        // Restoring while signed out asks the user to log in.
        assertEquals(logIn, ShadowToast.getTextOfLatestToast())
        // Resetting between calls makes each assert see only its own toast.
        ShadowToast.reset()
        rule.activity.onActivityResult(PaywallResult.Purchased(info))
        assertEquals(logIn, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        val (email, token) = StandInAccounts.create("j14")
        app.signIn(email)
        // Gives the signed-in account the purchase that the next result should bring back.
        StandInAccounts.grant(token, "j14-issue")
        // Read straight after the call: rule.activity would first let the answers in.
        val activity = rule.activity
        activity.onActivityResult(PaywallResult.Purchased(info))
        // The overlay rises synchronously, before any answer is let in.
        assertTrue(activity.viewModel.showLoadingView.value)
        app.idleUntil { app.purchasedMids() == listOf("j14-issue") && !vm.showLoadingView.value }
        // Signed in, no log-in toast appears.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test fun validateEmailPasswordChecksEmptyFieldsThenSamenessThenForm() {
        val activity = rule.activity
        fun shows(error: Int, call: () -> Unit) {
            call()
            // Each call must show the expected string in the error dialog.
            assertEquals(app.text(error), app.errorDialog())
        }
        // The checks run in order: empty email, empty password, empty confirmation, mismatched
        // passwords, email form, then password form.
        shows(R.string.missing_email) { vm.register(activity, "", "", "") }
        shows(R.string.missing_password) { vm.register(activity, "bad", "", "") }
        shows(R.string.missing_confirm_password) { vm.register(activity, "bad", "x", "") }
        shows(R.string.different_password) { vm.register(activity, "bad", "x", "y") }
        shows(R.string.invalid_email_predicate) { vm.register(activity, "bad", "x", "x") }
        // A well-formed email with an all-digit eight-character password still fails the password
        // check.
        shows(R.string.invalid_password_predicate) { vm.register(activity, "a@mail.example", "12345678", "12345678") }
        // Login checks the empty password before the email's form.
        shows(R.string.missing_password) { vm.login(activity, "bad", "") }
        shows(R.string.wrong_identifiers_types) { vm.login(activity, "a@mail.example", "abc1") }
        shows(R.string.missing_email) { vm.forgetPassword(activity, "") }
        shows(R.string.wrong_identifiers_types) { vm.forgetPassword(activity, "a@mail") }
        // No input reached the network, so the overlay never rose.
        assertFalse(vm.showLoadingView.value)
    }

    @Test fun anOrderLeavesTheQueueOnlyWhenASuccessMatchesTheHead() {
        val queue = vm.listOrdersToPost
        fun order(mid: String) = Order("purchase", "", mid, "title-daily", "2025-06-12", "tx-$mid")
        fun answers(kind: String) = app.logs.count { it.startsWith("updateUserOrders $kind") }
        queue.add(order("q-a"))
        vm.updateUserOrders(rule.activity)
        // With no account id set, nothing is sent.
        assertEquals(0, app.logs.count { it.startsWith("updateUserOrders jsonBody") })
        vm.accountTaltavanId.value = "no-token"
        vm.updateUserOrders(rule.activity)
        // An id with no signed-in token draws an error answer, and the order stays queued.
        app.idleUntil { answers("Unexpected error") == 1 }
        assertEquals(listOf("q-a"), queue.map { it.issueMID })
        val (email, _) = StandInAccounts.create("queue")
        app.signIn(email)
        vm.updateUserOrders(rule.activity)
        // Inserted at the head after the call but before its answer, so the success no longer
        // matches the head and both orders stay.
        queue.add(0, order("q-b"))
        app.idleUntil { answers("success response") == 1 }
        assertEquals(listOf("q-b", "q-a"), queue.map { it.issueMID })
        vm.updateUserOrders(rule.activity)
        // A call with nothing inserted meanwhile drains the whole queue.
        app.idleUntil { queue.isEmpty() }
    }

    @Test fun accountDataManagerForgetsWhatALaterSaveLacks() {
        fun result(json: String) = Gson().fromJson(json, UserResult::class.java)
        AccountDataManager(rule.activity).saveAccount(result("""{"user":{"id":"u1","email":"a@mail.example"},"authToken":"t1"}"""))
        // A fresh instance reads back what the first one saved.
        val stored = AccountDataManager(rule.activity)
        assertEquals(listOf("a@mail.example", "u1", "t1"), listOf(stored.accountEmail, stored.accountTaltavanId, stored.getAuthToken()))
        stored.saveAccount(result("""{"user":{"id":"u1","email":"a@mail.example"}}"""))
        // A save without authToken clears the stored token while keeping email and id.
        assertEquals(listOf("a@mail.example", "u1", null), listOf(stored.accountEmail, stored.accountTaltavanId, stored.getAuthToken()))
        stored.saveAccount(null)
        // Saving null clears all three.
        assertEquals(listOf(null, null, null), listOf(stored.accountEmail, stored.accountTaltavanId, stored.getAuthToken()))
    }
}
