/*
 * Serializable pair of Message and Value lists, each an empty list when absent from decoded input.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

@Serializable
data class Result(
    val messages: List<Message>? = listOf(),
    val value: List<Value>? = listOf()
)
