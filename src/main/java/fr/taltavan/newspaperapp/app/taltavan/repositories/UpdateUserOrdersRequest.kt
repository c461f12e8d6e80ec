/*
 * Volley POST request that sends a JSON array of orders as the body and carries two credentials:
 * the key in the pk header and the current user's token in x-token.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONArray

class UpdateUserOrdersRequest(
    url: String,
    private val jsonBody: JSONArray,
    private val token: String?,
    private val currentUserToken: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener

) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["pk"] = token.toString()
        headers["Content-Type"] = "application/json"
        headers["x-token"] = currentUserToken
        return headers
    }

    override fun getBody(): ByteArray {
        // The array serializes to text such as [{...},{...}], and an empty array still sends [] as
        // the body.
        return jsonBody.toString().toByteArray()
    }

}
