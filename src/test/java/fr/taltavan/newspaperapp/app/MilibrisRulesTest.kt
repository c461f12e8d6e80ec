/*
 * Checks rules behind the home and summary screens without starting an activity. These are
 * Calendar's three date formatters under several default locales, AppUtils.addLiseuseToUrl,
 * NewspaperRepository and SubDetailRepository with their DataManager and DetailDataManager stores,
 * and the way failed Volley calls end. Repository output is captured by record(), which observes
 * LiveData forever into a list, so a test can count postings and check their order. idleUntil
 * steps the main looper while real time passes for the local server, and throws once ten seconds
 * have gone.
 */
package fr.taltavan.newspaperapp.app

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Looper
import androidx.lifecycle.LiveData
import com.android.volley.toolbox.StringRequest
import fr.taltavan.newspaperapp.app.milibris.models.CatalogDetailResponse
import fr.taltavan.newspaperapp.app.milibris.models.CatalogResponse
import fr.taltavan.newspaperapp.app.milibris.repositories.DataManager
import fr.taltavan.newspaperapp.app.milibris.repositories.NewspaperRepository
import fr.taltavan.newspaperapp.app.milibris.repositories.SubDetailRepository
import fr.taltavan.newspaperapp.app.milibris.utils.Calendar
import fr.taltavan.newspaperapp.app.milibris.utils.DetailDataManager
import fr.taltavan.newspaperapp.app.taltavan.utils.VolleySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.milibris.MilibrisApiServer
import java.net.ServerSocket
import java.time.Duration
import java.util.Locale

/** The rules under the home and summary screens: date formats, reader links, the catalog and detail stores, failed calls. */
@RunWith(RobolectricTestRunner::class)
class MilibrisRulesTest {

    /**
     * The Robolectric application, used as the context for the stores, repositories and Volley.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() = MilibrisApiServer.start()

    @Test
    fun datesFollowTheDeviceLanguage() {
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        val device = Locale.getDefault()
        try {
            Locale.setDefault(Locale.US)
            // US form: weekday, month name, zero-padded day, a comma, then the year.
            assertEquals("Thursday June 05, 2025", Calendar.formatDateBySystemLocale("2025-06-05"))
            assertEquals("05 Thursday", Calendar.formatDateDayBySystemLocale("2025-06-05"))
            assertEquals("June, 2025", Calendar.formatDateMonthBySystemLocale("2025-06-05"))
            Locale.setDefault(Locale.CANADA_FRENCH)
            // Canadian French form: capitalised weekday, lower-case month, no comma.
            assertEquals("Jeudi 05 juin 2025", Calendar.formatDateBySystemLocale("2025-06-05"))
            assertEquals("Jeudi 05", Calendar.formatDateDayBySystemLocale("2025-06-05"))
            assertEquals("juin 2025", Calendar.formatDateMonthBySystemLocale("2025-06-05"))
            Locale.setDefault(Locale.GERMANY)
            // Any other locale yields an empty string from all three formatters, as these asserts
            // expect.
            assertEquals("", Calendar.formatDateBySystemLocale("2025-06-05"))
            assertEquals("", Calendar.formatDateDayBySystemLocale("2025-06-05"))
            assertEquals("", Calendar.formatDateMonthBySystemLocale("2025-06-05"))
            Locale.setDefault(Locale.US)
            // Issue.date may be missing: the screens then pass "null" or "".
            assertEquals("", Calendar.formatDateBySystemLocale("null"))
            assertEquals("", Calendar.formatDateDayBySystemLocale(""))
            // A slash-separated day is not read as a date either: the result is empty rather than
            // an exception.
            assertEquals("", Calendar.formatDateMonthBySystemLocale("05/06/2025"))
        } finally {
            Locale.setDefault(device)
        }
    }

    @Test
    fun readerLinksGetLiseuseAsTheirFirstOrNextParameter() {
        // A URL without a query gets "?liseuse=1"; one with a query gets "&liseuse=1" added after
        // it.
        assertEquals("http://localhost:8086/pages/cgu?liseuse=1", AppUtils.addLiseuseToUrl("http://localhost:8086/pages/cgu"))
        assertEquals("http://localhost:8086/pages/cgu?lang=fr&liseuse=1", AppUtils.addLiseuseToUrl("http://localhost:8086/pages/cgu?lang=fr"))
    }

    @Test
    fun storedCopiesShowFirstUnlessRefreshedAndAnswersAreStored() {
        val catalogs = DataManager(app)
        // A stored catalog under index 0 must be posted first when refresh is false, before the
        // network answer.
        catalogs.saveCatalog(0, CatalogResponse(jsonrpc = "2.0", id = "stored"))
        val repository = NewspaperRepository()
        // Observing before the request captures every posting, including the stored copy posted at
        // once.
        val catalog = record(repository.catalogResponse)
        repository.makePostRequest(0, catalogs, app, 3, "title-daily", refresh = false)
        // Two postings: the stored copy, then the answer.
        idleUntil { catalog.size == 2 }
        assertEquals("stored", catalog[0].id)
        val issues = catalog[1].result!!.value!!.single().versions!!.single().issues!!
        assertEquals(listOf("daily-2025-06-12", "daily-2025-06-11", "daily-2025-06-10"), issues.map { it.mid })
        // The answer replaces what was stored under that index.
        assertEquals(catalog[1].id, catalogs.getCatalog(0)!!.id)
        // Index 1 was never written, so storage is per index.
        assertNull(catalogs.getCatalog(1))

        catalogs.saveCatalog(1, CatalogResponse(jsonrpc = "2.0", id = "stored"))
        repository.makePostRequest(1, catalogs, app, 33, "title-monthly", refresh = true)
        // The size goes from 2 to 3, so with refresh true only the answer is posted and the stored
        // copy at index 1 is skipped.
        idleUntil { catalog.size == 3 }
        assertEquals("monthly-2025-06", catalog[2].result!!.value!!.single().versions!!.single().issues!!.first().mid)

        val details = DetailDataManager(app)
        // The same rule for details, keyed by issue mid instead of an index.
        details.saveDetail("daily-2025-06-12", CatalogDetailResponse(jsonrpc = "2.0", id = "stored"))
        val subDetails = SubDetailRepository()
        val detail = record(subDetails.catalogDetail)
        subDetails.getDetailRequest(details, "daily-2025-06-12", app, refresh = false)
        idleUntil { detail.size == 2 }
        assertEquals("stored", detail[0].id)
        assertEquals(listOf("Front page", "Town", "Sport"), detail[1].result!!.value.map { it.rubric })
        assertEquals(detail[1].id, details.getDetail("daily-2025-06-12")!!.id)
        subDetails.getDetailRequest(details, "daily-2025-06-11", app, refresh = true)
        // Nothing was stored for this mid, and refresh is true, so exactly one posting arrives.
        idleUntil { detail.size == 3 }
        assertEquals("Front page", detail[2].result!!.value.first().rubric)
    }

    @Test
    fun failedCallsStillPostSoTheLoadingOverlayClears() {
        // Without readable credentials no BasicAuth is sent, and the Milibris API refuses the call.
        val noCredentials = object : ContextWrapper(app) {
            override fun getAssets(): AssetManager = Resources.getSystem().assets
        }
        val repository = NewspaperRepository()
        val catalog = record(repository.catalogResponse)
        repository.makePostRequest(2, DataManager(app), noCredentials, 27, "title-special", refresh = false)
        idleUntil { catalog.isNotEmpty() }
        // The refused call still posts exactly one response, with a null result, so observers can
        // drop the overlay.
        assertNull(catalog.single().result)

        // A stored catalog stays on screen: nothing more is posted.
        DataManager(app).saveCatalog(3, CatalogResponse(jsonrpc = "2.0", id = "stored"))
        repository.makePostRequest(3, DataManager(app), noCredentials, 13, "title-calendar", refresh = false)
        // The expectation is that nothing happens, so the test waits a fixed 1.5 s instead of a
        // condition.
        val later = System.currentTimeMillis() + 1_500
        idleUntil { System.currentTimeMillis() > later }
        // The empty id is the failed call's posting from above; "stored" is index 3's copy, and
        // the second failure adds nothing.
        assertEquals(listOf("", "stored"), catalog.map { it.id })

        val subDetails = SubDetailRepository()
        val detail = record(subDetails.catalogDetail)
        subDetails.getDetailRequest(DetailDataManager(app), "no-such-issue", app, refresh = false)
        idleUntil { detail.isNotEmpty() }
        // An unknown mid behaves like a refused catalog call: one posting with a null result.
        assertNull(detail.single().result)

        // A server that takes the connection and never answers: the request gives up and its error path runs.
        ServerSocket(0).use { silent ->
            var failed = false
            // The socket accepts but never replies, so only Volley's error listener can set the
            // flag; use() closes the socket afterwards.
            VolleySingleton.getInstance(app).addToRequestQueue(StringRequest("http://localhost:${silent.localPort}/", {}, { failed = true }))
            idleUntil { failed }
        }
    }

    /**
     * The observer is never removed; the list gains one element for every posting on the LiveData.
     */
    private fun <T : Any> record(data: LiveData<T>) = mutableListOf<T>().also { values -> data.observeForever { values += it } }

    // Volley answers on the main looper: let it run while the stand-in answers.
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Checked before each step, so a timeout throws IllegalStateException rather than
            // failing an assertion.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
