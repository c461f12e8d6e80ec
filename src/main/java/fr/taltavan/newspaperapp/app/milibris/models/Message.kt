/*
 * Serializable pair of nullable type and text strings, defaulting to empty when absent.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val type: String? = "",
    val text: String? = ""
)
