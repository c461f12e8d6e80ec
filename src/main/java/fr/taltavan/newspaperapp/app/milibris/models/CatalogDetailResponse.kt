/*
 * JSON-RPC envelope for a catalog detail reply.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * jsonrpc and id are required, while an absent result decodes as null.
 */
@Serializable
data class CatalogDetailResponse(
    val jsonrpc: String,
    val result: DetailResult? = null,
    val id: String
)
