/*
 * Holds three nullable provider fields, serializable through kotlinx.serialization.
 */
package fr.taltavan.newspaperapp.app.taltavan.models.providers

import kotlinx.serialization.Serializable

@Serializable
data class ProviderInfos(
    val appUserId: String?,
    val platform: String?,
    val hadRightsBefore120525: Boolean?,
)
