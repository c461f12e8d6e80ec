// Stand-in for the Didomi SDK's consent-changed event (io.didomi.sdk:android); the app only receives it.
package io.didomi.sdk.events

class ConsentChangedEvent
