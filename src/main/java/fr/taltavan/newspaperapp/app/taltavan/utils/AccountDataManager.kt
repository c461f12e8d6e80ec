/*
 * Stores the signed-in account's auth token, email and id, plus an offline-restoration flag, in a
 * private SharedPreferences file named after the app. saveAccount writes the values that the
 * getters read back, and each getter returns null or false until something has been saved.
 */
package fr.taltavan.newspaperapp.app.taltavan.utils

import android.content.Context
import android.content.SharedPreferences
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.taltavan.models.User
import fr.taltavan.newspaperapp.app.taltavan.models.UserResult

class AccountDataManager(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.app_name)+ "_account_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * A null userResult or user stores null for each key, which removes it, so the getters then
     * return null.
     */
    fun saveAccount(userResult: UserResult?) {
        val editor = sharedPreferences.edit()
        editor.putString("authToken", userResult?.authToken)
        editor.putString("email", userResult?.user?.email)
        editor.putString("id", userResult?.user?.id)
        // apply writes to disk in the background, but the getters see the new values at once.
        editor.apply()
    }

    val accountEmail: String?
        get() = sharedPreferences.getString("email", null)

    val accountTaltavanId: String?
        get() = sharedPreferences.getString("id", null)

    fun getAuthToken(): String? {
        return sharedPreferences.getString("authToken", null)
    }

    fun saveRestorationOfflineDONE(restorationOffline: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("restorationOffline", restorationOffline)
        editor.apply()
    }

    /**
     * Stays false until saveRestorationOfflineDONE(true) has been called.
     */
    fun isRestorationOfflineDONE(): Boolean {
        return sharedPreferences.getBoolean("restorationOffline", false)
    }

}
