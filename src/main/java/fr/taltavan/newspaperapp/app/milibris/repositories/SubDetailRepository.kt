/*
 * Fetches an issue's summary with a JSON-RPC issue.summary call and publishes it through LiveData,
 * serving a stored copy first when there is one. getDetailRequest reads that copy from
 * DetailDataManager, builds the body from the credentials in the assets, sends it through
 * MilibrisPostRequest on the Volley queue, then stores and posts the answer. A call without
 * refresh can therefore give observers two values: first the stored one, then the fresh one.
 */
package fr.taltavan.newspaperapp.app.milibris.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import fr.taltavan.newspaperapp.app.milibris.models.CatalogDetailResponse
import fr.taltavan.newspaperapp.app.milibris.utils.DetailDataManager
import fr.taltavan.newspaperapp.app.milibris.utils.MilibrisConstants
import fr.taltavan.newspaperapp.app.taltavan.utils.VolleySingleton
import java.util.UUID
import org.json.JSONObject
import timber.log.Timber

/**
 * An issue's table of contents (rubrics and their articles) from the Milibris API.
 */
class SubDetailRepository {
    private val _catalogDetail = MutableLiveData<CatalogDetailResponse>()
    val catalogDetail: LiveData<CatalogDetailResponse> = _catalogDetail

    /**
     * Unless refresh is set, the details stored for the issue are posted first; the request still
     * runs and replaces them. A failure with nothing stored posts an empty response.
     */
    fun getDetailRequest(dataManager: DetailDataManager, mid: String, context: Context, refresh: Boolean) {
        // The error handler reads stored again to decide whether to post an empty response.
        val stored = if (refresh) null else dataManager.getDetail(mid)
        // postValue can be called from any thread and hands the value to observers on the main
        // thread.
        stored?.let { _catalogDetail.postValue(it) }

        // If the credentials cannot be read, milibris is null; org.json's put drops a key whose
        // value is null, so point_of_sale and business are then left out of the body.
        val milibris = readCredentials(context)?.newspaper?.milibris
        val jsonBody = JSONObject().apply {
            put("jsonrpc", "2.0")
            put("id", UUID.randomUUID().toString())
            put("method", "issue.summary")
            put("params", JSONObject().apply {
                put("point_of_sale", milibris?.pointOfSale)
                put("business", milibris?.business)
                put("mid", mid)
            })
        }
        val request = MilibrisPostRequest(
            MilibrisConstants.URL_ISSUE,
            jsonBody,
            milibris?.basicAuth,
            { body ->
                val response = Gson().fromJson(body, CatalogDetailResponse::class.java)
                // The answer is stored before it is posted, so the next call without refresh
                // serves it from storage at once.
                dataManager.saveDetail(mid, response)
                _catalogDetail.postValue(response)
            },
            { error ->
                Timber.tag("SubDetailRepository").e("issue failed: %s", error.message)
                // If a stored copy was already posted, a failure posts nothing and that copy stays
                // the latest value.
                if (stored == null) _catalogDetail.postValue(CatalogDetailResponse(jsonrpc = "2.0", id = ""))
            }
        )
        // The request runs asynchronously, so this method returns before any response arrives.
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }
}
