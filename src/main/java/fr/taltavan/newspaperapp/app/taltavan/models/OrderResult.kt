/*
 * Holds one order's outcome, with entitlement, user, issue, title, date and transaction
 * identifiers, plus a success flag and message.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates a serializer from this annotation, so encoding and
 * decoding need no hand-written code.
 */
@Serializable
data class OrderResult(
    val entitlementId: String,
    val userId: String,
    val issueMID: String,
    val titleMID: String,
    val issueDate: String,
    val transactionId: String,
    val success: Boolean,
    val message: String
)
