package fr.taltavan.newspaperapp.app.milibris.repositories

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.milibris.models.CatalogResponse

/**
 * The last catalog of each home tab, as JSON, and the "already subscribed?" bar state, kept in
 * SharedPreferences.
 */
class DataManager(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.app_name) + "_catalog_prefs",
        Context.MODE_PRIVATE
    )

    /**
     * True until the user closes the bar with its cross.
     */
    val isSubscribedState: Boolean
        get() = sharedPreferences.getBoolean("isSubscribedState", true)

    fun saveIsSubscribedState(value: Boolean) {
        sharedPreferences.edit().putBoolean("isSubscribedState", value).apply()
    }

    fun saveCatalog(tabId: Int, catalogResponse: CatalogResponse) {
        sharedPreferences.edit().putString("catalog_$tabId", Gson().toJson(catalogResponse)).apply()
    }

    /**
     * Null when nothing was stored for the tab yet.
     */
    fun getCatalog(tabId: Int): CatalogResponse? {
        return sharedPreferences.getString("catalog_$tabId", null)
            ?.let { Gson().fromJson(it, CatalogResponse::class.java) }
    }
}
