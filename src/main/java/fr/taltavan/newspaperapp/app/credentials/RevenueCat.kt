package fr.taltavan.newspaperapp.app.credentials

/**
 * APIKey stays null unless assigned, so the no-argument constructor leaves it unset.
 */
data class RevenueCat(
    var APIKey: String? = null
)
