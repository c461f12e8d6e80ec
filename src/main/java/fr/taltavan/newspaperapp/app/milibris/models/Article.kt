/*
 * Serializable record of one article's title, page number and summary.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys.
 */
@Serializable
data class Article(
    val title: String = "",
    val page: Int = 0,
    val summary: String = ""
)
