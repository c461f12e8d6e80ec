/*
 * Groups nine configuration sections into one object, with Gson's @SerializedName mapping each
 * property to a capitalized JSON key.
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

/**
 * Every section defaults to a new instance built with that class's own defaults, so no property
 * starts out null.
 */
data class Credentials(
    @SerializedName("Newspaper") var newspaper: Newspaper = Newspaper(),
    @SerializedName("Taltavan") var taltavan: Taltavan = Taltavan(),
    @SerializedName("Amplitude") var amplitude: Amplitude = Amplitude(),
    @SerializedName("Adjust") var adjust: Adjust = Adjust(),
    @SerializedName("RevenueCat") var revenueCat: RevenueCat = RevenueCat(),
    @SerializedName("WonderPush") var wonderPush: WonderPush = WonderPush(),
    @SerializedName("Links") var links: Links = Links(),
    @SerializedName("Contact") var contact: Contact = Contact(),
    @SerializedName("Didomi") var didomi: Didomi = Didomi()
)
