/*
 * Describes one version record, with its issues list, for kotlinx serialization.
 */
package fr.taltavan.newspaperapp.app.milibris.models

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to these defaults, while explicit JSON nulls stay null.
 */
@Serializable
data class Version(
    val mid: String? = "",
    val name: String? = "",
    val is_main: Boolean? = false,
    val language_code: String? = "",
    val issues: List<Issue>? = emptyList()
)
