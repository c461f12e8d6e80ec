/*
 * Reads a JSON file from the app's assets and turns it into any requested type with Gson.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlin.text.Charsets
import timber.log.Timber

object GetResources {

    /**
     * Reified T lets the TypeToken keep the full generic type, such as a list of items. The name
     * is given without ".json". Null comes back when context is null or the asset cannot be read,
     * and Gson parse errors are not caught here.
     */
    inline fun <reified T> jsonTo(context: Context?, name: String): T? {
        var result: T? = null
        if (context != null) {
            try {
                val json = context.assets.open("$name.json")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }

                val type = object : TypeToken<T>() {}.type
                result = Gson().fromJson<T>(json, type)

            } catch (e: IOException) {
                Timber.e(e.localizedMessage)
            }
        }
        return result
    }
}
