/*
 * Drives MainActivity under Robolectric, against the local Milibris API server, through the life
 * of an issue's files: downloading a free issue, opening it in OneReaderActivity, removing it, and
 * emptying the reader folder. Each test starts in start(), which builds the activity and steps the
 * main looper until the view model holds issues with no loading overlay. Each test ends with
 * stopKoin, so the next application can start Koin again. Actions go either through the view model
 * or through Compose semantics gathered from every window. Results are read from disk under the
 * external files directory, from SharedPreferencesUtils, from the screen's texts and from toasts.
 */
package fr.taltavan.newspaperapp.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.milibris.onereader.feature.OneReaderActivity
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import fr.taltavan.newspaperapp.app.newspaper.openIssue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.milibris.MilibrisApiServer
import java.io.File
import java.time.Duration

/**
 * Download, read and delete an issue and clear the reader folder, from MainActivity
 * through NewspaperViewModel and FileManager, against the Milibris API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class IssueFilesTest {
    private lateinit var main: MainActivity
    private val vm get() = main.viewModel
    /**
     * The !! fails the test if external storage is unavailable; downloads land in its
     * "milibris-download" and "miLibris-reader" subfolders.
     */
    private val files get() = main.getExternalFilesDir(null)!!

    @Before
    fun start() {
        // Started before the activity, because setup alone starts the catalog load that the wait
        // below relies on.
        MilibrisApiServer.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both conditions are needed: the list can already be filled while the overlay still
        // covers the screen.
        idleUntil { vm.issues.value.isNotEmpty() && !vm.showLoadingView.value }
    }

    // Each test makes a new application in the same JVM; on a device the process would end with it.
    @After
    fun stop() = stopKoin()

    @Test
    fun downloadIssue() {
        val issue = openSummaryOfAFreeIssue()
        click("Download")
        // Read before any looper step, so the click must raise the overlay synchronously.
        assertTrue(vm.showLoadingView.value)
        idleUntil { !vm.showLoadingView.value }
        assertTrue(File(files, "milibris-download/${issue.mid}.complete").length() > 0)
        // Comparing whole lists also fails on a duplicate entry for the same issue.
        assertEquals(listOf(issue.mid), SharedPreferencesUtils.getMyDownloadedIssuesList(main).map { it.mid })
        assertTrue(screen().containsAll(listOf("Downloaded", "Remove")))
    }

    @Test
    fun readIssue() {
        openSummaryOfAFreeIssue()
        click("Read")
        idleUntil { !vm.showLoadingView.value }
        // The reader is built from the intent that main started, so it gets the same extras; this
        // also consumes that intent.
        val reader = Robolectric.buildActivity(OneReaderActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        assertTrue(texts(reader.get().window.decorView).contains("The new bridge opens"))
        // Snapshot of the log before closing: removePrefix then leaves only what pause, stop and
        // destroy appended.
        val sessions = MilibrisLogger(main).getAllSessionsAsString()
        reader.pause().stop().destroy()
        val closed = MilibrisLogger(main).getAllSessionsAsString().removePrefix(sessions)
        assertTrue(closed, closed.contains("ReaderActivityClosed") && closed.contains("END Session"))

        // On disk now: opens at once, without a ticket.
        click("Read")
        assertFalse(vm.showLoadingView.value)
        // The reader's first intent was consumed above, so this reads the start made by the second
        // click.
        assertEquals(OneReaderActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun deleteIssue() {
        val issue = vm.issues.value.first { it.is_free }
        vm.clickOnDownloadButton(main, issue)
        idleUntil { !vm.showLoadingView.value }
        // Goes through the view model directly, bypassing the summary sheet.
        vm.removeItem(main, issue)
        // A single drain of the main looper is enough here: the removal, the stored list and the
        // toast are all settled after it.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(files, "milibris-download/${issue.mid}.complete").exists())
        assertTrue(SharedPreferencesUtils.getMyDownloadedIssuesList(main).isEmpty())
        // The toast text is the removal string preceded by a newline.
        assertEquals("\n" + main.getString(R.string.uploaded_file_is_removed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearFolder() {
        val fm = vm.fileManager!!
        val folder = File(files, "miLibris-reader")
        // writeText throws if the folder is missing, so the folder must already exist at this
        // point.
        File(folder, "a.complete").writeText("archive")
        fm.clearMyPurchasedFolder(main, null)
        // Completion is only visible through the text of debugLabel, so the wait polls that text.
        idleUntil { fm.debugLabel.contains("Success to Delete") }
        // The folder itself remains and only its contents go; list() would return null, and !!
        // would throw, if the folder were gone.
        assertTrue(folder.list()!!.isEmpty())

        // Removing the now-empty folder makes the next clear take its failure branch.
        folder.delete()
        fm.clearMyPurchasedFolder(main, null)
        idleUntil { fm.debugLabel.contains("Failed to delete") }
    }

    /** Taps the cover of the free issue, as a reader would, and waits for its summary. */
    private fun openSummaryOfAFreeIssue(): Issue {
        val issue = vm.issues.value.first { it.is_free }
        // openIssue returns the cover's click handler; calling it acts like a tap.
        openIssue(main, issue, vm)()
        idleUntil { "Download" in screen() }
        return issue
    }

    /** Clicks the button drawn over the label [text], as a tap on it would. */
    private fun click(text: String) {
        // Without merging, the text node and its clickable ancestor stay separate nodes, so the
        // label and the target are looked up apart.
        val nodes = windows().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
        // Taking the last match prefers later windows, such as the summary sheet, over a label
        // with the same text on the main screen.
        val label = nodes.last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        // The last clickable node under the label's centre is taken, so a button inside a
        // clickable card wins over the card.
        nodes.last { SemanticsActions.OnClick in it.config && it.boundsInRoot.contains(label.boundsInRoot.center) }
            .config[SemanticsActions.OnClick].action!!()
    }

    /** The activity's window and the ones it opened (the summary is a bottom sheet in its own window). */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views.flatMap { roots(it) }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // Each pass lets 50 ms of looper time run and 50 ms of real time pass, so work posted from
        // network threads gets in.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // done() is checked again here, so a condition met on the last pass still succeeds.
        assertTrue("timed out", done())
    }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /** The texts on screen, summary sheet included. */
    private fun screen(): List<String> = windows().flatMap { root ->
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    }
}
