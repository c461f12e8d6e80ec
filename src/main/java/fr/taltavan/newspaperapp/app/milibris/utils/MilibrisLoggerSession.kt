/*
 * Holds one stored log session; its property names are the JSON keys kept in preferences.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

data class MilibrisLoggerSession(
    var sessiondate: String,
    var sessionLog: String ,
)
