/*
 * Supplies a Gson type token so the credentials JSON deserializes into a Credentials object.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.google.gson.reflect.TypeToken

import fr.taltavan.newspaperapp.app.credentials.Credentials

class OneEditionPurchaseCredentialsTypeToken : TypeToken<Credentials>()
