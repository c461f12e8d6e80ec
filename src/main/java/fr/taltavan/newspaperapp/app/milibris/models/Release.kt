/*
 * Serializable release record whose fields fall back to an empty string or zero when absent from
 * decoded input.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class Release(
    val format: String? = "",
    val size: Int? = 0,
    val updated_at: String? = ""
)
