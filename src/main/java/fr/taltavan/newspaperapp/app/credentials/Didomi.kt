package fr.taltavan.newspaperapp.app.credentials

/**
 * VendorsIDs defaults to null, unlike Credentials sections, so check before reading.
 */
data class Didomi(
    var APIKey: String? = null,
    var VendorsIDs: VendorsIDs? = null

)
