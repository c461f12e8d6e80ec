/*
 * Carries the RevenueCat API key, read from the JSON key "APIKey".
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

data class RevenueCat(
    @SerializedName("APIKey") var apiKey: String? = null
)
