/*
 * Volley POST request for password login that sends the prepared JSON object as the raw body, with
 * the key in the pk header; the response body reaches the listener as a string.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class LoginRequest(
    url: String,
    private val jsonBody: JSONObject,
    private val token: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener

) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["pk"] = token.toString()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBody(): ByteArray {
        // Kotlin's toByteArray encodes the JSON text as UTF-8 by default.
        return jsonBody.toString().toByteArray()
    }

}
