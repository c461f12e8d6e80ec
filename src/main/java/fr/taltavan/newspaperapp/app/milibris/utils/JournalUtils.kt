/*
 * Builds cover image URLs from the constant template and converts pixel values to
 * density-independent units.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import android.content.Context

object JournalUtils {
    fun generateImageUrl(issueMid: String, format: String): String {
        var imgUrl: String = MilibrisConstants.URL_IMAGE_LOADER
        imgUrl = imgUrl.replace("{issue_mid}", issueMid)
        imgUrl = imgUrl.replace("{format}", format)

        return imgUrl
    }

    /**
     * Divides by screen density: 300 px at density 2.0 gives 150.0.
     */
    fun pxToDp(context: Context, px: Number): Float {
        val density: Float = context.resources.displayMetrics.density
        return px.toFloat() / density
    }
}
