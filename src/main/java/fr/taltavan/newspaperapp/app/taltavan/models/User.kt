/*
 * Serializable user account record carrying its list of rights and optional provider details.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import kotlinx.serialization.Serializable

/**
 * The timestamps are kept as plain strings.
 */
@Serializable
data class User(
    val id: String,
    val email: String,
    val createdBy: String,
    val createdAt: String,
    val updatedAt: String,
    val transactionId: String,
    val rights: List<Right>,
    val providerInfos: BaseProviderInfos?,
)
