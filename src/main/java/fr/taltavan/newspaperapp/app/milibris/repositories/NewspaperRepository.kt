package fr.taltavan.newspaperapp.app.milibris.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.milibris.models.CatalogResponse
import fr.taltavan.newspaperapp.app.milibris.models.TicketResponse
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants
import fr.taltavan.newspaperapp.app.taltavan.repositories.CredentialsTypeToken
import fr.taltavan.newspaperapp.app.taltavan.utils.VolleySingleton
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Catalog and reading tickets from the Milibris API. Every call ends in a posted value, an empty
 * response on failure, so observers that hide the loading overlay always run.
 */
class NewspaperRepository {
    private val _catalogResponse = MutableLiveData<CatalogResponse>()
    val catalogResponse: LiveData<CatalogResponse> = _catalogResponse

    private val _ticketResponse = MutableLiveData<TicketResponse>()
    val ticketResponse: LiveData<TicketResponse> = _ticketResponse

    /**
     * Posts the catalog of the tab's title with up to issueByVersion issues per version. Unless
     * refresh is set, the catalog stored for the tab is posted first, so the tab shows at once; the
     * request still runs and its answer replaces it, which is what pull to refresh and the next
     * page rely on.
     */
    fun makePostRequest(tabId: Int, dataManager: DataManager, context: Context, issueByVersion: Int, titles: String, refresh: Boolean) {
        val stored = if (refresh) null else dataManager.getCatalog(tabId)
        stored?.let { _catalogResponse.postValue(it) }

        val milibris = readCredentials(context)?.newspaper?.milibris
        val jsonBody = JSONObject().apply {
            put("jsonrpc", "2.0")
            put("id", UUID.randomUUID().toString())
            put("method", "catalog.get")
            put("params", JSONObject().apply {
                put("point_of_sale", milibris?.pointOfSale)
                put("business", milibris?.business)
                put("titles", JSONArray().put(titles))
                put("issues_by_version", issueByVersion)
            })
        }
        val request = MilibrisPostRequest(
            MilibrisConstants.URL,
            jsonBody,
            milibris?.basicAuth,
            { body ->
                val response = Gson().fromJson(body, CatalogResponse::class.java)
                dataManager.saveCatalog(tabId, response)
                _catalogResponse.postValue(response)
            },
            { error ->
                Timber.tag("NewspaperRepository").e("catalog failed: %s", error.message)
                // A stored catalog already posted stays on screen; otherwise an empty one is posted.
                if (stored == null) _catalogResponse.postValue(CatalogResponse(jsonrpc = "2.0", id = ""))
            }
        )
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Asks a reading ticket for the issue. The hash is the hex SHA-256 of
     * "PointOfSale:issueMid:Secret"; the issue MID and point of sale follow it as query params.
     */
    fun fetchTicket(context: Context, mid: String) {
        val milibris = readCredentials(context)?.newspaper?.milibris
        val pointOfSale = milibris?.pointOfSale ?: ""
        val hash = MessageDigest.getInstance("SHA-256")
            .digest("$pointOfSale:$mid:${milibris?.secret ?: ""}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val url = MilibrisConstants.URL_TICKET + hash +
            "&mid=" + URLEncoder.encode(mid, "UTF-8") + "&pos=" + URLEncoder.encode(pointOfSale, "UTF-8")

        val request = StringRequest(
            Request.Method.GET,
            url,
            { body -> _ticketResponse.postValue(Gson().fromJson(body, TicketResponse::class.java)) },
            { error ->
                Timber.tag("NewspaperRepository").e("ticket failed: %s", error.message)
                _ticketResponse.postValue(TicketResponse(jsonrpc = "2.0", id = ""))
            }
        )
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }
}

/**
 * JSON-RPC POST to the Milibris API, with BasicAuth as the Authorization header.
 */
internal class MilibrisPostRequest(
    url: String,
    private val jsonBody: JSONObject,
    private val basicAuth: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Basic $basicAuth"
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBody(): ByteArray {
        return jsonBody.toString().toByteArray()
    }
}

/**
 * credentials.json from the assets, read as the other classes do; null when it can't be read.
 */
internal fun readCredentials(context: Context): Credentials? = try {
    val json = context.assets.open("credentials.json").bufferedReader().use { it.readText() }
    Gson().fromJson(json, CredentialsTypeToken().type)
} catch (exception: IOException) {
    Timber.e(exception.localizedMessage)
    null
}
