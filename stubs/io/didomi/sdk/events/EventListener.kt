// Stand-in for the Didomi SDK's event listener (io.didomi.sdk:android): only the consent change the
// app listens to.
package io.didomi.sdk.events

open class EventListener {
    open fun consentChanged(event: ConsentChangedEvent) {}
}
