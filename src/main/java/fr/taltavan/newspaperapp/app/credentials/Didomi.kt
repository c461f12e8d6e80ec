/*
 * Holds a nullable API key and vendor IDs, read from the JSON keys APIKey and VendorsIDs.
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

data class Didomi(
    @SerializedName("APIKey") var apiKey: String? = null,
    @SerializedName("VendorsIDs") var vendorsIDs: VendorsIDs? = null

)
