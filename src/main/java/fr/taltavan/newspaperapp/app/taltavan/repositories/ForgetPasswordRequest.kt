/*
 * Volley GET request for password reset: getHeaders adds the pk key header and a JSON content
 * type, and getParams supplies the email as the single request parameter.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class ForgetPasswordRequest(
    url: String,
    private val email: String,
    private val token: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.GET, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        // A null token becomes the literal text null, so the pk header is always present.
        headers["pk"] = token.toString()
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["email"] = email
        return params
    }

}
