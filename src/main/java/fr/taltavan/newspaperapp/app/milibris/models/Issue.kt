package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding skip absent keys; most fields also accept explicit JSON null, but is_free
 * fails on null.
 */
@Serializable
data class Issue(
    val mid: String? = "",
    val title: String? = "",
    val date: String? = "",
    val number: String? = "",
    val year: Int? = 0,
    val month: Int? = 0,
    val day: Int? = 0,
    val price: String? = "",
    val credits: Int? = 0,
    val releases: List<Release>? = listOf(),
    val number_of_pages: Int? = 0,
    val description: String? = "",
    val product_ids: List<String>? = listOf(),
    val has_right: Boolean? = false,
    val is_free: Boolean = false,
    val preview: Preview? = null,
    val add_ins: List<AddIn>? = listOf()
)
