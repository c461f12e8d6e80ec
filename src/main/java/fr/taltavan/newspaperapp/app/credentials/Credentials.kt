package fr.taltavan.newspaperapp.app.credentials

/**
 * Each section defaults to an empty instance, never null; inner fields may be.
 */
data class Credentials(
    var Newspaper: Newspaper = Newspaper(),
    var Taltavan: Taltavan = Taltavan(),
    var Amplitude: Amplitude = Amplitude(),
    var Adjust: Adjust = Adjust(),
    var RevenueCat: RevenueCat = RevenueCat(),
    var WonderPush: WonderPush = WonderPush(),
    var Links: Links = Links(),
    var Contact: Contact = Contact(),
    var Didomi: Didomi = Didomi()
)
