/*
 * Holds WonderPush client and sender values under unannotated snake_case names that Gson uses as
 * field names.
 */
package fr.taltavan.newspaperapp.app.credentials

data class WonderPush(
    var client_id: String? = null,
    var client_secret: String? = null,
    var sender_id: String? = null
)
