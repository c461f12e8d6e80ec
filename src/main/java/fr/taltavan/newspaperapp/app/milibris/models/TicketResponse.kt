/*
 * Holds a JSON-RPC reply envelope, where a missing result field decodes as null.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class TicketResponse(
    val jsonrpc: String,
    val id: String,
    val result: TicketResult? = null
)
