/*
 * Serializable preview data: nullable mid string and page count, defaulting to empty and zero.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class Preview(
    val mid: String? = "",
    val number_of_pages: Int? = 0,
)
