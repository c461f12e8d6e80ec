/*
 * Holds seven nullable link strings, one for each kind of link, each null until set or
 * deserialized.
 */
package fr.taltavan.newspaperapp.app.credentials

data class Links(
    var cgu: String? = null,
    var cgv: String? = null,
    var legal_notice: String? = null,
    var terms_and_conditions: String? = null,
    var terms_of_use: String? = null,
    var privacy_policy: String? = null,
    var consent: String? = null
)
