/*
 * Drives the app under Robolectric on a fixed 360x760 dp xhdpi screen with native graphics, and
 * checks what appears through the texts on screen and the main view model's state. Each test
 * starts activities through the inherited driver, then advances the main looper with idle or
 * idleUntil so that delays, catalog loads and image fetches finish before it asserts. Gestures are
 * built here: tap finds the node showing a text and touches its centre, and touch replays a down,
 * ten moves and an up, with 20 ms of looper time after each event.
 */
package fr.taltavan.newspaperapp.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.getOrNull
import coil.imageLoader
import com.milibris.onereader.feature.OneReaderActivity
import com.revenuecat.purchases.Purchases
import com.wonderpush.sdk.WonderPush
import fr.taltavan.newspaperapp.app.intro.IntroActivity
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.CatalogResponse
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.models.Result
import fr.taltavan.newspaperapp.app.milibris.models.Value
import fr.taltavan.newspaperapp.app.milibris.models.Version
import fr.taltavan.newspaperapp.app.milibris.repositories.DataManager
import fr.taltavan.newspaperapp.app.milibris.repositories.NewspaperRepository
import fr.taltavan.newspaperapp.app.milibris.utils.ActivityTracker
import fr.taltavan.newspaperapp.app.milibris.utils.JournalUtils
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start, home catalog by tab, issue summary, the "already subscribed?" bar, update check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAndHomeTest : ScreenDriver() {

    @Test
    fun introOpensMainAfterTwoSecondsWithTheSdksStarted() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        idle()
        assertShows("Newspaper")
        // The first idle must not reach MainActivity; only the 2,000 ms advance below does, so a
        // shorter intro delay fails here.
        assertNull(shadowOf(intro).peekNextStartedActivity())
        idle(2_000)
        // nextStartedActivity removes the intent it returns, and that intent is then reused to
        // launch MainActivity.
        val next = shadowOf(intro).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(intro.isFinishing)

        // NewspaperApplication.onCreate
        assertNotNull(GlobalContext.get().getOrNull<NewspaperRepository>())
        // In the stubs these flags turn true only through their own setters (initialize,
        // setUserConsent(true), subscribeToNotifications), so each one checks that the matching
        // call was made at start.
        assertTrue(Purchases.isConfigured)
        assertTrue(WonderPush.isInitialized && WonderPush.hasUserConsent && WonderPush.isSubscribedToNotifications)
        assertTrue(Didomi.getInstance().isReady)
        var readerClosed = false
        ActivityTracker.setOnReaderActivityClosedCallback { readerClosed = true }
        // The reader is only created and destroyed, which is enough to show that ActivityTracker
        // receives activity lifecycle events.
        Robolectric.buildActivity(OneReaderActivity::class.java).setup().destroy()
        assertTrue("ActivityTracker registered", readerClosed)

        // The update check finds no update here; nothing but the notification permission is asked.
        val main = start(Robolectric.buildActivity(MainActivity::class.java, next))
        // Activity.requestPermissions launches an intent with this action, so the permission
        // request is the first activity recorded.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action)
        // The queue must now be empty, so no second screen was opened.
        assertNull(shadowOf(main).nextStartedActivity)
        // orEmpty is needed because Robolectric gives null when no toast has been shown.
        assertFalse(ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Update"))

        // An intro left within its 2 s (Back, rotation) opens nothing.
        val left = Robolectric.buildActivity(IntroActivity::class.java).setup()
        // The activity is taken down to destroyed before its delay runs out, so the pending launch
        // has to be dropped by then.
        left.pause().stop().destroy()
        idle(2_000)
        assertNull(shadowOf(left.get()).peekNextStartedActivity())
    }

    @Test
    fun homeShowsEachTabsCatalogWithCoversAndReloads() {
        val loader = RuntimeEnvironment.getApplication().imageLoader
        // Emptying the memory cache makes sure the covers found in it below were loaded during
        // this test.
        loader.memoryCache?.clear()
        // The stored catalog, shown first, has a version without issues; the stand-in's answer follows.
        DataManager(RuntimeEnvironment.getApplication()).saveCatalog(0, CatalogResponse("2.0", Result(value = listOf(Value(versions = listOf(Version())))), "stored"))
        val main = start()
        assertShows("Thursday June 12, 2025")
        assertEquals(4, all("The Daily Courier"))
        assertShows("11 Wednesday")

        // The covers come from the stand-in (Coil's painters load once drawn: they wait for their size).
        val covers = listOf("daily-2025-06-12", "daily-2025-06-11", "daily-2025-06-03")
            .map { JournalUtils.generateImageUrl(it, "catalog-cover") }
        // containsAll ignores any other cached keys, so only these three covers must be present.
        idleUntil { loader.memoryCache!!.keys.map { it.key }.containsAll(covers) }

        tap("Monthly")
        // Both conditions are awaited, since the first issue can change before the loading flag
        // clears.
        idleUntil { main.viewModel.firstIssue.value.mid == "monthly-2025-06" && !main.viewModel.showLoadingView.value }
        assertEquals(1, main.viewModel.currentTabIndex.intValue)
        assertShows("Sunday June 01, 2025")
        assertEquals(2, all("Courier Monthly"))

        // Pull to refresh asks the tab's catalog again.
        main.viewModel.firstIssue.value = Issue(mid = "stale", date = "2020-01-01")
        idle()
        val (view, node) = find("Wednesday January 01, 2020")!!
        // This drags downward from the node's top edge by 1,000 px in ten steps of 100 px.
        touch(view, node.boundsInRoot.center.x, node.boundsInRoot.top, node.boundsInRoot.top + 1_000f)
        idleUntil { main.viewModel.firstIssue.value.mid == "monthly-2025-06" && !main.viewModel.showLoadingView.value }
    }

    @Test
    fun tappingTheFirstIssueShowsItsSummaryUntilClosed() {
        val main = start()
        // The touch lands 300 px below the date's centre.
        tap("Thursday June 12, 2025", below = 300f) // on the cover
        idleUntil { main.viewModel.issueSummaryFields.value.isNotEmpty() }
        assertEquals("daily-2025-06-12", main.viewModel.selectedIssue.value.mid)
        assertTrue(shows("Harbour works begin") && shows("Cranes arrive on the north quay.") && shows("Sport"))

        val sheet = find("Harbour works begin")!!.first
        // A single y makes the first and last points the same, so every move stays in place and
        // the gesture is a tap.
        touch(sheet, sheet.width / 2f, 20f) // the band above the sheet
        assertFalse(main.viewModel.showSummaryScreen.value)
        assertFalse(shows("Harbour works begin"))
    }

    @Test
    fun alreadySubscribedBarOpensTheDialogOrStaysHidden() {
        val main = start()
        tap("Yes")
        assertShows("Restore purchases")
        tap("Sign in")
        assertEquals(2, main.viewModel.selectedItem.intValue)
        assertFalse(shows("Restore purchases"))

        tap("Kiosk")
        tap("No")
        assertFalse(shows("Are you already subscribed?"))
        assertFalse(DataManager(main).isSubscribedState)
        // The first activity is torn down and a new one started, so a bar that is still hidden
        // shows that "No" was saved, not only held in the screen's state.
        controllers.removeAt(0).pause().stop().destroy()
        start()
        assertShows("Thursday June 12, 2025")
        assertFalse(shows("Are you already subscribed?"))
    }

    private fun all(text: String) = nodes().count { text in texts(it.second) }

    private fun tap(text: String, below: Float = 0f) {
        // A missing text fails with its name instead of a destructuring error.
        val (view, node) = checkNotNull(find(text)) { "no \"$text\" on screen" }
        touch(view, node.boundsInRoot.center.x, node.boundsInRoot.center.y + below)
    }

    // A finger put down at the first y, moved through the others and lifted.
    private fun touch(view: View, x: Float, vararg ys: Float) {
        // All events share this down time, as MotionEvent expects for one gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            // 20 ms of looper time after each event gives time-based gesture handling a realistic
            // pace, about 240 ms for the twelve events.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_DOWN, ys.first())
        (1..10).forEach { step -> send(MotionEvent.ACTION_MOVE, ys.first() + (ys.last() - ys.first()) * step / 10) }
        send(MotionEvent.ACTION_UP, ys.last())
        idle()
    }
}
