/*
 * Captures the full Credentials type so Gson can deserialize JSON into it.
 */
package fr.taltavan.newspaperapp.app.taltavan.repositories

import com.google.gson.reflect.TypeToken
import fr.taltavan.newspaperapp.app.credentials.Credentials

class CredentialsTypeToken : TypeToken<Credentials>()
