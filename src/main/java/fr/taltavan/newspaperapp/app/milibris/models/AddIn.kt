/*
 * Holds one decoded record whose fields are all optional and default to empty text, zero or an
 * empty list.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Missing keys take the defaults below, but an explicit null stays null because every field is
 * nullable.
 */
@Serializable
data class AddIn(
    val mid: String? = "",
    val date: String? = "",
    val number: String? = "",
    val year: Int? = 0,
    val month: Int? = 0,
    val day: Int? = 0,
    val price: String? = "",
    val releases: List<Release>? = emptyList(),
    val number_of_pages: Int? = 0,
    val description: String? = "",
    val product_ids: List<String>? = emptyList()
)
