package fr.taltavan.newspaperapp.app.credentials

/**
 * Milibris defaults to an empty instance rather than null, but its own fields may still be null.
 */
data class Newspaper(
    var Milibris: Milibris = Milibris()
)
