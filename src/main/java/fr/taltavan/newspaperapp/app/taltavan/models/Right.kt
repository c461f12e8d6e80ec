/*
 * Holds one media title's subscription flag and product ids together with a list of its issues, as
 * kotlinx-serializable data.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import kotlinx.serialization.Serializable

@Serializable
data class Right (
    val media: String,
    val titleMID: String,
    val productsIds: MutableList<String>,
    val isSubscribed: Boolean,
    val milibrisVersionId: String,
    val issues: MutableList<Issue>
) {
    @Serializable
    data class Issue (
        val date: String,
        val issueMID: String,
        val titleMID: String,
        val versionMID: String,
        val productId: String
    )
}
