/*
 * Serializable detail payload; missing messages or value fields decode as empty lists.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class DetailResult (
    val messages: List<Message> = listOf(),
    val value: List<DetailValue> = listOf()
)
