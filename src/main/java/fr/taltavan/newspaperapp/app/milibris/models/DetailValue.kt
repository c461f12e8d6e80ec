/*
 * Serializable holder pairing an Article list with a rubric string; absent fields decode as empty.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class DetailValue(
    val article: List<Article> = emptyList(),
    val rubric: String = ""
)
