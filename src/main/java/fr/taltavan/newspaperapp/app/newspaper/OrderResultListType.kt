/*
 * Gson type token for deserializing a JSON array into a List of OrderResult.
 */
package fr.taltavan.newspaperapp.app.newspaper

import com.google.gson.reflect.TypeToken

import fr.taltavan.newspaperapp.app.taltavan.models.OrderResult

class OrderResultListType : TypeToken<List<OrderResult>>()
