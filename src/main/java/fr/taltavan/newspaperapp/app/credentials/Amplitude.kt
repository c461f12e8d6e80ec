/*
 * Holds one nullable key string, null until set or deserialized.
 */
package fr.taltavan.newspaperapp.app.credentials

data class Amplitude(
    var key: String? = null
)
