package fr.taltavan.newspaperapp.app

import android.graphics.Bitmap
import android.os.Handler
import android.view.PixelCopy
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import fr.taltavan.newspaperapp.app.intro.IntroActivity
import fr.taltavan.newspaperapp.app.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.account.AccountServer
import standin.milibris.MilibrisApiServer
import java.io.File
import java.time.Duration

/**
 * The app's start in its host (README): not a test, run alone with -Dtest=AppStart. Starts the stand-in
 * servers, launches IntroActivity, lets its 2 s pass, launches the MainActivity it started, lets the
 * catalog load, prints the texts on screen and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        MilibrisApiServer.start()
        AccountServer.start()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(intro).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil(15_000) { main.viewModel.firstIssue.value.mid != null && !main.viewModel.showLoadingView.value }
        // The host draws no frame by itself, and Coil's painters start loading only once drawn (they
        // wait for their size): a first drawing starts the covers, the second shows them.
        draw(main)
        idleUntil(3_000) { false } // covers
        println("intro finished: ${intro.isFinishing}")
        println("texts on screen:")
        textsOnScreen(main.window.decorView).forEach { println("  $it") }
        val bitmap = draw(main)
        val out = File(System.getProperty("app.outputDir", "target"), "start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.absolutePath}")
    }

    private fun draw(main: MainActivity): Bitmap {
        val root = main.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawn the hardware way, so that layers (shadows, covers) show as on a device.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        PixelCopy.request(main.window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        return bitmap
    }

    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun textsOnScreen(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
        is ViewGroup -> (0 until view.childCount).flatMap { textsOnScreen(view.getChildAt(it)) }
        else -> emptyList()
    }
}
