/*
 * Wraps the account and purchase endpoints: each public method builds a URL from the credentials
 * loaded once at construction, assembles a JSON body, wraps both in one of the request classes and
 * adds it to the queue from VolleySingleton. Every method returns before the network call
 * finishes; its onResult callback later receives true with the response body, or false with the
 * error's message or a fixed fallback text. Four methods use baseURL, while order upload and
 * purchase restore use rcBaseURL, and restore alone sends no pk key, only the user token.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import android.content.Context
import com.google.gson.Gson
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.taltavan.models.Order
import fr.taltavan.newspaperapp.app.taltavan.utils.VolleySingleton
import java.io.IOException
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class UserRepository(private val context: Context) {

    // Credentials are read from the bundled assets; null when the file can't be read.
    private val credentials: Credentials? = try {
        // Only IOException is caught, so a credentials file that makes Gson throw a parse error
        // makes construction of the repository fail.
        val inputStreamCredentialsJson = context.assets.open("credentials.json")
        // use closes the stream after reading, even when readText throws.
        val jsonString = inputStreamCredentialsJson.bufferedReader()
            .use { it.readText() }
        val gson = Gson()
        val type = CredentialsTypeToken().type
        gson.fromJson(jsonString, type)
    } catch (exception: IOException) {
        Timber.e(exception.localizedMessage)
        null
    }

    fun register(
        email: String,
        password: String,
        appUserId: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Paths are appended directly to baseURL, so baseURL must end with a slash for "user" to
        // form its own path segment.
        val url = credentials?.taltavan?.baseURL + "user"
        val token = credentials?.taltavan?.key
        // Body shape: {"email":..., "password":...,
        // "providerInfos":{"platform":"android","appUserId":...}}; refreshUser sends the same
        // providerInfos object.
        val jsonBody = JSONObject().apply {
            put("email", email)
            put("password", password)
            val providerInfos = JSONObject().apply {
                put("platform", "android")
                put("appUserId", appUserId)
            }
            put("providerInfos", providerInfos)
        }
        val registerRequest = RegisterRequest(
            url = url,
            jsonBody = jsonBody,
            token = token,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Registration failed")
            }
        )

        VolleySingleton.getInstance(context).addToRequestQueue(registerRequest)
    }

    fun login(
        email: String,
        password: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Login posts the same email and password fields as registration, but without
        // providerInfos.
        val url = credentials?.taltavan?.baseURL + "user/auth/password"
        val token = credentials?.taltavan?.key
        val jsonBody = JSONObject().apply {
            put("email", email)
            put("password", password)
        }
        val loginRequest = LoginRequest(
            url = url,
            jsonBody = jsonBody,
            token = token,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Login failed")
            }
        )

        VolleySingleton.getInstance(context).addToRequestQueue(loginRequest)
    }

    fun forgetPassword(email: String, onResult: (Boolean, String) -> Unit) {
        val url = credentials?.taltavan?.baseURL + "user/resetPassword?email=" +
            URLEncoder.encode(email, "UTF-8")
        val token = credentials?.taltavan?.key
        val forgetPasswordRequest = ForgetPasswordRequest(
            url = url,
            email,
            token = token,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Forget password request failed")
            }
        )

        VolleySingleton.getInstance(context).addToRequestQueue(forgetPasswordRequest)
    }


    fun updateUserOrders(
        listOrders: ArrayList<Order>,
        currentUserToken: String,
        originalAppUserId: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Order uploads go to rcBaseURL instead of baseURL, yet they still carry the pk key beside
        // the user token.
        val url = credentials?.taltavan?.rcBaseURL + "unit-purchase"
        val token = credentials?.taltavan?.key

        // One JSON object per order, in list order; an empty list still posts an empty array.
        val jsonBody = JSONArray()
        for (currentOrder in listOrders) {
            val jsonObject = JSONObject().apply {
                put("entitlementId", currentOrder.entitlementId)
                put("userId", currentOrder.userId)
                // Every entry takes appUserId from originalAppUserId, not from the Order itself.
                put("appUserId", originalAppUserId)
                put("issueMID", currentOrder.issueMID)
                put("titleMID", currentOrder.titleMID)
                put("issueDate", currentOrder.issueDate)
                put("transactionId", currentOrder.transactionId)
            }
            jsonBody.put(jsonObject)
        }

        // The whole array, user and transaction ids included, is logged at info level under the
        // NewspaperViewModel tag.
        Timber.tag("NewspaperViewModel").i("updateUserOrders jsonBody: %s", jsonBody)

        val updateUserOrdersRequest = UpdateUserOrdersRequest(
            url = url,
            jsonBody =  jsonBody,
            token = token,
            currentUserToken = currentUserToken,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Failed Orders")
            }
        )
        VolleySingleton.getInstance(context).addToRequestQueue(updateUserOrdersRequest)
    }

    fun refreshUser(token: String, appUserId: String, onResult: (Boolean, String) -> Unit) {
        // The parameter token travels in the body as authToken, while the local key goes into the
        // pk header; the two are separate credentials.
        val url = credentials?.taltavan?.baseURL + "user/auth/withAuthToken"
        val key = credentials?.taltavan?.key
        val jsonBody = JSONObject().apply {
            put("authToken", token)
            val providerInfos = JSONObject().apply {
                put("platform", "android")
                put("appUserId", appUserId)
            }
            put("providerInfos", providerInfos)
        }
        val refreshUserRequest = RefreshUserRequest(
            url = url,
            jsonBody = jsonBody,
            publicKey = key,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Refresh failed")
            }
        )

        VolleySingleton.getInstance(context).addToRequestQueue(refreshUserRequest)
    }

    fun restorePurchasesUser(
        token: String,
        userId: String,
        titleId: String,
        onResult: (Boolean, String) -> Unit
    ) {
        // Body is {"userId":..., "titleId":...}, and the caller's token is the only credential,
        // sent in the x-token header.
        val url = credentials?.taltavan?.rcBaseURL + "restore-subscriptions"
        val jsonBody = JSONObject().apply {
            put("userId", userId)
            put("titleId", titleId)
        }
        val restorePurchasesUserRequest = RestorePurchasesUserRequest(
            url = url,
            jsonBody = jsonBody,
            token = token,
            listener = {
                onResult(true, it)
            },
            errorListener = {
                onResult(false, it.message ?: "Refresh failed")
            }
        )

        VolleySingleton.getInstance(context).addToRequestQueue(restorePurchasesUserRequest)
    }
}
