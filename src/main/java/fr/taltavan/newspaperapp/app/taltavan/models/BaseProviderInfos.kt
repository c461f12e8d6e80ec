/*
 * Holds a provider name with its ProviderInfos for kotlinx serialization; both are nullable, so
 * either may be absent.
 */
package fr.taltavan.newspaperapp.app.taltavan.models

import fr.taltavan.newspaperapp.app.taltavan.models.providers.ProviderInfos
import kotlinx.serialization.Serializable

@Serializable
data class BaseProviderInfos(
    val provider: String?,
    val providerInfos: ProviderInfos?
)
