// Stand-in for the Didomi SDK's user consent status (io.didomi.sdk:android): the vendors' status only.
package io.didomi.sdk.models

class CurrentUserStatus(consent: Boolean?) {

    /**
     * The notice's one answer holds for every vendor id asked; before an answer no vendor has a
     * status.
     */
    val vendors: Map<String, VendorStatus> = object : AbstractMap<String, VendorStatus>() {
        override val entries: Set<Map.Entry<String, VendorStatus>> = emptySet()
        override fun get(key: String): VendorStatus? = consent?.let { VendorStatus(key, it) }
    }

    class VendorStatus(val id: String, val enabled: Boolean)
}
