/*
 * Serializable result whose user, token, error flag and message are all nullable.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import kotlinx.serialization.Serializable

@Serializable
data class UserResult (
    val user: User?,
    val authToken: String?,
    val error: Boolean?,
    val message: String?
)
