/*
 * Holds one nullable email string, null unless set or deserialized.
 */
package fr.taltavan.newspaperapp.app.credentials

data class Contact(
    var email: String? = null
)
