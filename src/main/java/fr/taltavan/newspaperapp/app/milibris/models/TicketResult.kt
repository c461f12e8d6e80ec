/*
 * Carries messages and a ticket value, and omitted fields decode as an empty list and null.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketResult(
    val messages: List<Message>? = emptyList(),
    val value: TicketValue? = null
)
