/*
 * Holds one serializable record: an id, a title, descriptive strings and a list of Version
 * entries.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to an empty string or list, but an explicit JSON null still gives null.
 */
@Serializable
data class Value(
    val mid: String? = "",
    val title: String? = "",
    val discriminator: String? = "",
    val periodicity: String? = "",
    val description: String? = "",
    val versions: List<Version>? = emptyList()
)
