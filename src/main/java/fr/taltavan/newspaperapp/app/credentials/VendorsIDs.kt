package fr.taltavan.newspaperapp.app.credentials

/**
 * Each vendor ID defaults to null and can be set independently of the others.
 */
data class VendorsIDs(
    var Adjust: String? = null,
    var Amplitude: String? = null,
    var FirebaseAnalytics: String? = null
)
