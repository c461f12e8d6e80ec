/*
 * Drives whole screens through ScreenDriver, using real touch and back-key events dispatched to
 * window views, then runs idle() so Compose lays out and draws before anything is read. The tests
 * cover My editions and My purchases from stored lists, and account links, About and the support
 * and report mails. They also cover the notification permission and the settings shortcut, and the
 * consent dialog that switches Adjust on and off. Robolectric's native graphics mode is set for
 * the drawing done in idle and for the text-layout checks.
 */
package fr.taltavan.newspaperapp.app

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import com.adjust.sdk.Adjust
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** My editions, about and links, notifications, consent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest : ScreenDriver() {

    private val app = RuntimeEnvironment.getApplication()
    @Test
    fun myEditionsListsTheDownloadedAndPurchasedIssues() {
        // Seeded before start() so the first screen reads them.
        SharedPreferencesUtils.addIssueToMyDownloadedList(app, Issue(mid = "monthly-2025-06", title = "Courier Monthly", date = "2025-06-01"))
        SharedPreferencesUtils.addAnIssueToMyPurchasedList(app, Issue(mid = "special-2025-05-20", title = "Courier Special: the river", date = "2025-05-20"))
        start()
        tap("My editions")
        assertShows("Courier Monthly")
        // The card's title shows whole, in a dark colour on the white card.
        val title = find("Courier Monthly")!!.second
        // The GetTextLayoutResult action fills the list; single() asserts there is exactly one
        // layout.
        val layout = mutableListOf<TextLayoutResult>().apply { title.config[SemanticsActions.GetTextLayoutResult].action!!(this) }.single()
        // A layout height equal to the node's height, within half a pixel, means the title is not
        // clipped.
        assertEquals(layout.size.height.toFloat(), title.boundsInRoot.height, 0.5f)
        assertEquals(Color.Black, layout.layoutInput.style.color)
        assertShows("01 Sunday")
        // Purchased issues stay off the downloads tab.
        assertFalse(shows("Courier Special: the river"))
        tap("My purchases")
        assertShows("Courier Special: the river")
        assertNull(ShadowToast.getTextOfLatestToast())

        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Empty capabilities make the active network count as offline, so re-entering My editions
        // toasts.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        tap("Kiosk")
        tap("My editions")
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountLinksAndAboutOpenTheirScreensAndMails() {
        val main = start()
        tap("My account")
        reveal("Legal notice")
        tap("Legal notice")
        val url = "http://localhost:8086/pages/legal_notice?liseuse=1"
        assertEquals(url, main.viewModel.selectedAccountUrl.value)
        // The WebView is searched through every window and must have loaded the same URL held by
        // the view model.
        assertEquals(url, shadowOf(windows().firstNotNullOf(::webView)).lastLoadedUrl)
        back()
        assertFalse(main.viewModel.showAccountUrlScreen.value)
        // Back closes the screen and removes its WebView.
        assertNull(windows().firstNotNullOfOrNull(::webView))

        reveal("About")
        tap("About")
        assertShows("GENERAL INFORMATION")
        assertShows("App Version")
        tap("Contact support")
        val support = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, support.action)
        // The chooser wraps a SENDTO mail carrying the recipient and subject checked below.
        val mail = support.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("support@newspaper.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Customer service - Application Newspaper - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        back()
        assertFalse(main.viewModel.showAccountAboutScreen.value)

        // The report e-mail (its button shows in debug builds only) carries the reader's logs.
        MilibrisLogger(app).apply { startSessionLog(); log("page 3 opened"); endSessionLog() }
        main.viewModel.sendReportEmail(main)
        val report = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT)!!.contains("page 3 opened"))
    }

    @Test
    fun notificationsAreAskedForAndTheAccountOffersTheSettings() {
        val main = start()
        // The permission request is already made at start().
        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Subscribed to WonderPush notifications!", ShadowToast.getTextOfLatestToast())

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        tap("My account")
        reveal("Open settings")
        assertShows("Push notifications")
        // Drops the activities started earlier, so the next read is the settings intent.
        shadowOf(main).clearNextStartedActivities()
        tap("Open settings")
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        notifications.setNotificationsEnabled(true)
        // Pausing and resuming makes the screen read the notification state again.
        controllers.last().pause().resume()
        idle()
        assertFalse(shows("Push notifications"))
    }

    @Test
    fun consentNoticeShowsOnceAndSwitchesAdjust() {
        start()
        // The consent flag is set on first start, and the dialog is answered below.
        assertTrue(SharedPreferencesUtils.getOpenConsent(app))
        answerConsent(AlertDialog.BUTTON_POSITIVE) // Accept
        assertTrue(adjustEnabled())

        // Reset so the next assert only sees dialogs from the second start.
        ShadowAlertDialog.reset()
        start()
        // The second activity shares the stored answer, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        tap("My account")
        reveal("Privacy consent")
        tap("Privacy consent")
        answerConsent(AlertDialog.BUTTON_NEGATIVE) // Refuse
        assertFalse(adjustEnabled())
    }

    private fun answerConsent(button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertEquals("Consent", shadowOf(dialog).title)
        dialog.getButton(button).performClick()
        idle()
    }

    private fun adjustEnabled(): Boolean {
        var enabled: Boolean? = null
        // Adjust answers through a callback, so the test waits until it has been called.
        Adjust.isEnabled(app) { enabled = it }
        idleUntil { enabled != null }
        return enabled!!
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    // Scrolls the screen's list down until the text is on screen.
    private fun reveal(text: String) = repeat(10) {
        // Stops as soon as the text shows; after ten scrolls of 300 px without it, it returns
        // silently and the following tap fails instead.
        if (shows(text)) return
        // The list is the first node that both scrolls and has a vertical range.
        val list = nodes().first { SemanticsActions.ScrollBy in it.second.config && SemanticsProperties.VerticalScrollAxisRange in it.second.config }
        list.second.config[SemanticsActions.ScrollBy].action!!(0f, 300f)
        idle()
    }

    // The back key, to the window on top.
    private fun back() {
        // The last window added is the one on top, such as a dialog or sheet.
        val top = windows().last()
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        idle()
    }

    private fun tap(text: String) {
        val (view, node) = checkNotNull(find(text)) { "no \"$text\" on screen" }
        // Bounds in root share coordinates with the window view that receives the events.
        val (x, y) = node.boundsInRoot.center
        // Both events share one down time, as in a single tap.
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), it, x, y, 0)) }
        idle()
    }
}
