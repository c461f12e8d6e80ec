// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which is not served here. It keeps
// only the members the app calls: it is ready once initialized, and its consent notice is a plain
// accept / refuse dialog whose answer applies to every vendor.
package io.didomi.sdk

import android.app.AlertDialog
import android.app.Application
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.models.CurrentUserStatus

class Didomi private constructor() {

    private val readyCallbacks = mutableListOf<() -> Unit>()
    private val eventListeners = mutableListOf<EventListener>()

    // The answer given to the notice, null until the user answers.
    private var consent: Boolean? = null

    var isReady = false
        private set

    val currentUserStatus: CurrentUserStatus
        get() = CurrentUserStatus(consent)

    /**
     * No remote configuration is fetched, so the SDK is ready at once and the waiting callbacks run.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        isReady = true
        val callbacks = readyCallbacks.toList()
        readyCallbacks.clear()
        callbacks.forEach { it() }
    }

    fun onReady(callback: () -> Unit) {
        if (isReady) callback() else readyCallbacks.add(callback)
    }

    fun addEventListener(listener: EventListener) {
        eventListeners.add(listener)
    }

    fun forceShowNotice(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setTitle("Consent")
            .setMessage("Do you accept that our partners use your data?")
            .setPositiveButton("Accept") { _, _ -> setConsent(true) }
            .setNegativeButton("Refuse") { _, _ -> setConsent(false) }
            .show()
    }

    private fun setConsent(enabled: Boolean) {
        consent = enabled
        // A copy, because a listener may add another listener while it is notified.
        eventListeners.toList().forEach { it.consentChanged(ConsentChangedEvent()) }
    }

    companion object {
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
