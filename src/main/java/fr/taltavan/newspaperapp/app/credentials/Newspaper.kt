/*
 * Nests the Milibris settings under the JSON key "Milibris".
 */
package fr.taltavan.newspaperapp.app.credentials

import com.google.gson.annotations.SerializedName

data class Newspaper(
    @SerializedName("Milibris") var milibris: Milibris = Milibris()
)
