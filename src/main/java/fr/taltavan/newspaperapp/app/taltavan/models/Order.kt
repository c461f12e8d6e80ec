/*
 * Serializable purchase record linking entitlement, user, issue, title, date and transaction; all
 * fields are non-null strings, so decoding needs each one present.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val entitlementId: String,
    val userId: String,
    val issueMID: String,
    val titleMID: String,
    val issueDate: String,
    val transactionId: String
)
