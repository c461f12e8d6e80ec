/*
 * Robolectric tests of the storage rules behind issues. FileManager unpacks, opens and deletes
 * archives under the app's external files directory, and SharedPreferencesUtils keeps the
 * downloaded and purchased lists. MilibrisLogger stores sessions, AppUtils decides rights, and
 * ClearFolderWorker runs through WorkManager. Tests place files on disk or call these classes
 * directly, then check the files, the stored lists, the activity recorded as started by the shadow
 * application, or FileManager's debugLabel. Koin is stopped after each test so that the next
 * test's application can start it again.
 */
package fr.taltavan.newspaperapp.app

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.milibris.onereader.feature.OneReaderActivity
import fr.taltavan.newspaperapp.app.download.ClearFolderWorker
import fr.taltavan.newspaperapp.app.download.FileManager
import fr.taltavan.newspaperapp.app.download.SharedPreferencesUtils
import fr.taltavan.newspaperapp.app.milibris.models.Issue
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisLogger
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.milibris.MilibrisApiServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The rules under downloading, reading and deleting issues: FileManager, the stored lists, the logger, rights. */
@RunWith(RobolectricTestRunner::class)
class FileRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Getters, so each use reads the folder of the current application.
     */
    private val reader get() = File(app.getExternalFilesDir(null), "miLibris-reader")
    private val downloads get() = File(app.getExternalFilesDir(null), "milibris-download")

    @After
    fun stop() = stopKoin()

    @Test
    fun fileManagerUnpacksIntoTheIssueFolderAndKeepsDownloads() {
        val fm = FileManager(app).apply { initialize() }
        // The archive URL is built from the mid alone: "T1" gives the path
        // archives/T1/download.complete.
        assertEquals("http://localhost:8087/archives/T1/download.complete", fm.generateUrl("T1"))
        val issue = Issue(mid = "i1")

        // A reader file already on disk: downloadPdf unpacks it into the issue's folder, opens it, keeps a copy.
        fm.setFileProperties("i1")
        archive(File(reader, "i1.complete"))
        var succeeded = false
        // The URL is never fetched, because the archive is already on disk; only the success
        // callback runs.
        fm.downloadPdf("unused", issue, { succeeded = true }, {})
        assertTrue(succeeded && File(reader, "i1/content.xml").isFile)
        // The reader was started on the unpacked issue.
        assertTrue(readerOpened())
        // Both the kept download and the reader copy are found.
        assertTrue(fm.checkDownloadedFile("i1") && fm.checkReaderFile("i1"))
        assertEquals(listOf("i1"), SharedPreferencesUtils.getMyDownloadedIssuesList(app).map { it.mid })

        // A downloaded issue, read again: unpacked and opened, the downloaded copy stays.
        File(reader, "i1").deleteRecursively()
        // With the reader folder and file gone, loadPdf can only work from the downloaded copy.
        File(reader, "i1.complete").delete()
        fm.setFileProperties("i1")
        fm.loadPdf("unused", {}, {})
        assertTrue(File(reader, "i1/content.xml").isFile && readerOpened())
        assertTrue(fm.checkDownloadedFile("i1"))

        fm.removeFile("i1")
        assertFalse(fm.checkDownloadedFile("i1"))
        // All downloads at once: the folder goes with what it holds.
        File(downloads, "i4.complete").writeText("archive")
        // The folder itself goes, not just the files in it.
        fm.removeAllFiles()
        assertFalse(downloads.exists())
    }

    @Test
    fun failedDownloadsClearTheSpinner() {
        MilibrisApiServer.start()
        // The view model is built directly, with its fileManager set by hand.
        val vm = NewspaperViewModel().apply { fileManager = FileManager(app).apply { initialize() } }
        val issue = Issue(mid = "i2")
        // Both handlers run the same case: the spinner is on, the fetch fails, and the spinner
        // must go off within the timeout.
        for (handle in listOf(vm::handleDownloadMilibrisFile, vm::handleReadMilibrisFile)) {
            vm.showLoadingView.value = true
            handle(issue, "unknown-ticket") // the archive stand-in answers 404
            idleUntil { !vm.showLoadingView.value }
        }
        var failures = 0
        // A malformed URL makes each call report failure, leaving no list entry, no file and no
        // started activity.
        vm.fileManager!!.downloadPdf("not a url", issue, {}, { failures++ })
        vm.fileManager!!.loadPdf("not a url", {}, { failures++ })
        idleUntil { failures == 2 }
        assertTrue(SharedPreferencesUtils.getMyDownloadedIssuesList(app).isEmpty())
        assertFalse(File(downloads, "i2.complete").exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun corruptArchiveIsNotOpened() {
        val fm = FileManager(app).apply { initialize() }
        fm.setFileProperties("i3")
        // A text file in place of a zip.
        File(reader, "i3.complete").writeText("not an archive")
        fm.downloadPdf("unused", Issue(mid = "i3"), {}, {})
        fm.readArchivedFile("i3")
        // The assertion message is the label itself, so a failure prints what was logged.
        assertTrue(fm.debugLabel, fm.debugLabel.contains("unpackArchive --- ReaderError"))
        assertTrue(fm.debugLabel, fm.debugLabel.contains("readArchivedFile ReaderError"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun downloadedAndPurchasedLists() {
        val a = Issue(mid = "a", title = "A", year = 2024, month = null, day = null)
        val b = Issue(mid = "b", year = 2023, month = 12, day = 31)
        val c = Issue(mid = "c", year = 2025, month = 1, day = 1)
        // The duplicate "a" and the null are not stored, so three entries remain, sorted newest
        // first: c's year is latest, then a's (no month or day), then b's.
        listOf(b, a, c, a.copy(title = "A again"), null).forEach { SharedPreferencesUtils.addIssueToMyDownloadedList(app, it) }
        assertEquals(listOf("c", "a", "b"), SharedPreferencesUtils.getMyDownloadedSortedByDateIssuesList(app).map { it.mid })
        // The first stored copy of "a" is kept, not the later title.
        assertEquals("A", SharedPreferencesUtils.getMyDownloadedIssuesList(app).first { it.mid == "a" }.title)

        SharedPreferencesUtils.removeIssueFromMyDownlodedList(app, Issue(mid = "b"))
        SharedPreferencesUtils.removeIssueFromMyDownlodedList(app, Issue(mid = "zz"))
        // The toast is posted on the main looper, so it is counted only after running posted work;
        // the two removals show one toast between them.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "c"), SharedPreferencesUtils.getMyDownloadedIssuesList(app).map { it.mid })
        assertEquals(1, ShadowToast.shownToastCount())

        SharedPreferencesUtils.addAllIssuesToMyPurchasedList(app, listOf(a, b))
        // A non-empty list replaces the stored one, so "a" from the first call is gone. The empty
        // call that follows leaves "c" in place.
        SharedPreferencesUtils.addAllIssuesToMyPurchasedList(app, listOf(c))
        SharedPreferencesUtils.addAllIssuesToMyPurchasedList(app, emptyList())
        SharedPreferencesUtils.addAnIssueToMyPurchasedList(app, b)
        // Adding "b" twice leaves one "b".
        SharedPreferencesUtils.addAnIssueToMyPurchasedList(app, b)
        assertEquals(listOf("c", "b"), SharedPreferencesUtils.getMyPurchasedSortedByDateIssuesList(app).map { it.mid })
        SharedPreferencesUtils.removeIssueFromMyPurchasedList(app, c)
        assertEquals(listOf("b"), SharedPreferencesUtils.getMyPurchasedIssuesList(app).map { it.mid })

        // Logout clears only the purchased list; the two downloads stay.
        SharedPreferencesUtils.clearPurchasedIssuesAfterLogout(app)
        assertTrue(SharedPreferencesUtils.getMyPurchasedIssuesList(app).isEmpty())
        assertEquals(2, SharedPreferencesUtils.getMyDownloadedIssuesList(app).size)
    }

    @Test
    fun loggerKeepsTheLastTenSessions() {
        val logger = MilibrisLogger(app)
        logger.startSessionLog()
        logger.log("first", "FileManager", "loadPdf")
        logger.endSessionLog()
        val one = logger.getAllSessionsAsString()
        // Pins the layout of a line: logger tag, class, method, then the message.
        assertTrue(one, one.contains("[MilibrisLogger] -> FileManager \nloadPdf: -->\nfirst\n") && one.contains("END Session"))
        // A second end with no new start changes nothing stored.
        logger.endSessionLog()
        assertEquals(one, logger.getAllSessionsAsString())

        // Eleven more sessions make twelve in all, and only the last ten stay: sessions 3 to 12.
        // "session 2\n" carries its newline so that "session 12" does not match it.
        for (i in 2..12) { logger.startSessionLog(); logger.log("session $i"); logger.endSessionLog() }
        val all = logger.getAllSessionsAsString()
        assertEquals(10, Regex("Session Date:").findAll(all).count())
        assertFalse(all.contains("first") || all.contains("session 2\n"))
        assertTrue(all.contains("session 3\n") && all.contains("session 12\n"))

        // Logging after the end goes on in the same buffer; a corrupt store is dropped on the next save.
        app.getSharedPreferences("MilibrisPrefs", 0).edit().putString("sessionLogs", "{corrupt").commit()
        // The corrupt store is dropped on this save, leaving one session: the buffer still holding
        // session 12's line, followed by "after".
        logger.log("after"); logger.endSessionLog()
        val last = logger.getAllSessionsAsString()
        assertEquals(1, Regex("Session Date:").findAll(last).count())
        assertTrue(last, last.contains("session 12\n") && last.contains("after\n"))
        logger.clearAllSessions()
        assertEquals("", logger.getAllSessionsAsString())
    }

    @Test
    fun rights() {
        // The legacy issue's date is one day before the recent one's.
        val legacy = Issue(date = "2025-06-05")
        val recent = Issue(date = "2025-06-06")
        // A free issue is readable with no right recorded.
        assertTrue(AppUtils.hasRightsOn(null, recent.copy(is_free = true)))
        assertTrue(AppUtils.hasRightsOn(true, legacy))
        assertFalse(AppUtils.hasRightsOn(null, legacy) || AppUtils.hasRightsOn(false, legacy))
        // The right opens the legacy issue but not the recent one, and null or false open neither.
        assertFalse(AppUtils.hasRightsOn(true, recent))
        // A date not in numeric form is not treated as legacy.
        assertFalse(AppUtils.isLegacyIssue(Issue(date = "June 2025")))
        // Today's date in the yyyy-MM-dd pattern counts as today; another date or null does not.
        assertTrue(AppUtils.isToday(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())))
        assertFalse(AppUtils.isToday("2025-06-05") || AppUtils.isToday(null))
    }

    @Test
    fun clearFolderWorkerFailsWithoutAFolder() {
        val work = OneTimeWorkRequestBuilder<ClearFolderWorker>().build()
        WorkManager.getInstance(app).enqueue(work)
        // Polls until the work reaches a finished state, then checks that the state is FAILED.
        idleUntil { WorkManager.getInstance(app).getWorkInfoById(work.id).get()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state)
    }

    /** A small issue archive as the stand-in serves it: content.xml and one page. */
    private fun archive(file: File) = ZipOutputStream(file.outputStream()).use { zip ->
        zip.putNextEntry(ZipEntry("content.xml"))
        // content.xml names the page file p1.txt, which is the archive's next entry.
        zip.write("<issue mid=\"i1\" title=\"T\"><page number=\"1\" file=\"p1.txt\"/></issue>".toByteArray())
        zip.putNextEntry(ZipEntry("p1.txt"))
        zip.write("page one".toByteArray())
    }

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * checks a new start.
     */
    private fun readerOpened() = shadowOf(app).nextStartedActivity?.component?.className == OneReaderActivity::class.java.name

    private fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // Unlike AccountDriver's version, the loop only stops at the deadline, and done() is
        // checked once more after it to fail the test.
        assertTrue("timed out", done())
    }
}
