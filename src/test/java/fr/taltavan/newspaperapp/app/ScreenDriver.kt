package fr.taltavan.newspaperapp.app

import android.graphics.Picture
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import fr.taltavan.newspaperapp.app.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.account.AccountServer
import standin.milibris.MilibrisApiServer

/**
 * What the screen tests share: the stand-ins, the activities they start, and the host's part of showing
 * a screen (stepping the main looper, laying out and drawing the windows) and reading its texts.
 */
abstract class ScreenDriver {

    protected val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startStandIns() {
        MilibrisApiServer.start()
        AccountServer.start()
    }

    // What is left on the main looper at the end of a test is dropped, and Compose's dispatcher, which
    // the next tests share, would wait for it for ever: run it out.
    @After
    fun stopActivities() {
        controllers.forEach { it.pause().stop().destroy() }
        idle()
    }

    protected fun start(controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): MainActivity {
        controllers += controller
        val main = controller.setup().get()
        idleUntil { main.viewModel.firstIssue.value.mid == "daily-2025-06-12" && !main.viewModel.showLoadingView.value }
        return main
    }

    // Volley answers on the main looper: let it run while the stand-ins answer, then let the screen follow.
    protected fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(50)
            Thread.sleep(50)
        }
        idle()
    }

    // The host never draws its windows, while Compose lays out again and Coil loads only when drawn:
    // lay out each frame and draw at the end.
    @OptIn(ExperimentalComposeUiApi::class)
    protected fun idle(ms: Long = 500) {
        repeat(maxOf(1, ms / 25).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            windows().flatMap(::composeViews).forEach { it.measureAndLayoutForTest() }
        }
        windows().forEach { Picture().apply { it.draw(beginRecording(it.width, it.height)) }.endRecording() }
    }

    protected fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    }

    // The Compose content of every window (activity, dialogs, sheets) and its merged semantics.
    protected fun nodes() = windows().flatMap(::composeViews).flatMap { root -> root.semanticsOwner.getAllSemanticsNodes(true).map { root.view to it } }

    protected fun composeViews(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.trim() }
    protected fun find(text: String) = nodes().firstOrNull { text in texts(it.second) }
    protected fun shows(text: String) = find(text) != null
    protected fun assertShows(text: String) =
        assertTrue("\"$text\" not on screen: ${nodes().flatMap { texts(it.second) }}", shows(text))
}
