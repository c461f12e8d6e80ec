/*
 * Keeps one process-wide Volley request queue, built lazily from the application context. Callers
 * first get the instance through getInstance, then send requests with addToRequestQueue, which
 * gives each request Volley's default retry policy.
 */
package fr.taltavan.newspaperapp.app.taltavan.utils

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton private constructor(context: Context) {
    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Replaces any retry policy the caller had already set on req.
        req.retryPolicy = DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, // délai d'attente initial de la requête en ms
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // Nombre de nouvelles tentatives
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // Multiplicateur de backoff, par défaut 1
        )
        requestQueue.add(req)
    }

    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null

        /**
         * Double-checked locking builds at most one instance, and only the first caller's context
         * is used.
         */
        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: VolleySingleton(context).also { INSTANCE = it }
        }
    }
}
