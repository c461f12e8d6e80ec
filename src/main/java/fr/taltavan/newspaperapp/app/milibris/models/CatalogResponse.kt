/*
 * Serializable reply envelope; a missing result field decodes to null instead of failing.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class CatalogResponse (
    val jsonrpc: String,
    val result: Result? = null,
    val id: String
)
