package fr.taltavan.newspaperapp.app.credentials

/**
 * All ten fields are mutable and null by default, so check each one before reading it.
 */
data class Milibris(
    var PointOfSale: String? = null,
    var Business: String? = null,
    var BasicAuth: String? = null,
    var Secret: String? = null,
    var licenseKey: String? = null,
    var ArchivesBaseURL: String? = null,
    var titleMidDaily: String? = null,
    var titleMidMonthly: String? = null,
    var titleMidSpecialEdition: String? = null,
    var titleMidCalendar: String? = null,
)
