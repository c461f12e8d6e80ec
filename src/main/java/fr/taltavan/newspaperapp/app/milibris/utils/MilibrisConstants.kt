/*
 * Holds the catalog API endpoints and the cover image URL template.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

object MilibrisConstants {
    const val CATALOG_COVER = "catalog-cover"
    const val URL = "https://api.milibris.com/4.0/catalog"

    /**
     * The {issue_mid} and {format} tokens must match the strings that
     * JournalUtils.generateImageUrl replaces.
     */
    const val URL_IMAGE_LOADER = "https://static.milibris.com/thumbnail/issue/{issue_mid}/front/{format}.png"
    const val URL_ISSUE = "https://api.milibris.com/4.0/issue"

    const val URL_TICKET = "https://api.milibris.com/4.0/ticket?hash="
}
