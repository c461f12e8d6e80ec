/*
 * Groups identifiers for Adjust, Amplitude and Firebase Analytics. Each is mapped from a
 * capitalized JSON key and is null when that key is absent.
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

data class VendorsIDs(
    @SerializedName("Adjust") var adjust: String? = null,
    @SerializedName("Amplitude") var amplitude: String? = null,
    @SerializedName("FirebaseAnalytics") var firebaseAnalytics: String? = null
)
