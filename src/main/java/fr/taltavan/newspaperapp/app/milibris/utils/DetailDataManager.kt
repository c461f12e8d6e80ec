package fr.taltavan.newspaperapp.app.milibris.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.milibris.models.CatalogDetailResponse

/**
 * The last table of contents of each issue, as JSON per issue MID, kept in SharedPreferences.
 */
class DetailDataManager(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.app_name) + "_detail_prefs",
        Context.MODE_PRIVATE
    )

    fun saveDetail(mid: String, catalogDetailResponse: CatalogDetailResponse) {
        sharedPreferences.edit().putString("detail_$mid", Gson().toJson(catalogDetailResponse)).apply()
    }

    /**
     * Null when nothing was stored for the issue yet.
     */
    fun getDetail(mid: String): CatalogDetailResponse? {
        return sharedPreferences.getString("detail_$mid", null)
            ?.let { Gson().fromJson(it, CatalogDetailResponse::class.java) }
    }
}
