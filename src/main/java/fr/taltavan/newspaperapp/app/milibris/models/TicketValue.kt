/*
 * Carries ticket data for kotlinx serialization; each field is nullable, with an empty or zero
 * default.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Because every field has a default, decoding succeeds when any key is absent.
 */
@Serializable
data class TicketValue (
    val jwt: String? = "",
    val lifetime: Int? = 0,
    val issue: String? = "",
    val mid: String? = "",
    val format: String? = "",
)
