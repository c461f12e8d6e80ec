/*
 * Volley PUT request that creates an account: the JSON object is serialized as the body, encoded
 * as UTF-8 by default, with the key in the pk header and a JSON content type.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class RegisterRequest(
    url: String,
    private val jsonBody: JSONObject,
    private val token: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener

) : StringRequest(Request.Method.PUT, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["pk"] = token.toString()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBody(): ByteArray {
        return jsonBody.toString().toByteArray()
    }

}
