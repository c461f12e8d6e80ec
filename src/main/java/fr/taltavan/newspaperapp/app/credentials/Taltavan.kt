/*
 * Holds a key and two base URLs; with no @SerializedName, Gson's field naming sets their JSON
 * keys.
 */
package fr.taltavan.newspaperapp.app.credentials

data class Taltavan(
    var key: String? = null,
    var baseURL: String? = null,
    var rcBaseURL: String? = null
)
