/*
 * Holds two nullable strings, token and subscribe_event, both null by default.
 */
package fr.taltavan.newspaperapp.app.credentials

data class Adjust(
    var token: String? = null,
    var subscribe_event: String? = null
)
