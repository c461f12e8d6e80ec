/*
 * Holds the Milibris settings as nullable, mutable strings that Gson can fill from JSON.
 * @SerializedName maps capitalized keys onto camelCase properties.
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves its property null.
 */
data class Milibris(
    @SerializedName("PointOfSale") var pointOfSale: String? = null,
    @SerializedName("Business") var business: String? = null,
    @SerializedName("BasicAuth") var basicAuth: String? = null,
    @SerializedName("Secret") var secret: String? = null,
    var licenseKey: String? = null,
    @SerializedName("ArchivesBaseURL") var archivesBaseURL: String? = null,
    var titleMidDaily: String? = null,
    var titleMidMonthly: String? = null,
    var titleMidSpecialEdition: String? = null,
    var titleMidCalendar: String? = null,
)
