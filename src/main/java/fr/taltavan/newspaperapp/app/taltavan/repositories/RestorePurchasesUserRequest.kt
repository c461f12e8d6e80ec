/*
 * Volley POST request for restoring purchases that uses the user's token in the x-token header,
 * not a pk key; the non-null token is sent as given, and the JSON object is the body.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class RestorePurchasesUserRequest(
    url: String,
    private val jsonBody: JSONObject,
    private val token: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener

) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["x-token"] = token
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBody(): ByteArray {
        return jsonBody.toString().toByteArray()
    }

}
