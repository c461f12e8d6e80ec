/*
 * Volley POST request for signing in again with a stored auth token: the JSON object is sent as
 * the body, and publicKey goes into the pk header, as the text null when publicKey is null.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class RefreshUserRequest(
    url: String,
    private val jsonBody: JSONObject,
    private val publicKey: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener

) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["pk"] = publicKey.toString()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBody(): ByteArray {
        return jsonBody.toString().toByteArray()
    }

}
