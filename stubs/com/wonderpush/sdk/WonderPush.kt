// Stand-in for the WonderPush push-notification SDK (com.wonderpush:wonderpush-android-sdk), which is
// not served here. It keeps the state the app sets; no notification is sent.
package com.wonderpush.sdk

import android.content.Context

object WonderPush {

    var hasUserConsent = false
        private set
    var isInitialized = false
        private set
    var isSubscribedToNotifications = false
        private set
    var isLoggingEnabled = false
        private set

    @JvmStatic
    fun setUserConsent(value: Boolean) {
        hasUserConsent = value
    }

    @JvmStatic
    fun initialize(context: Context) {
        isInitialized = true
    }

    @JvmStatic
    fun subscribeToNotifications() {
        isSubscribedToNotifications = true
    }

    @JvmStatic
    fun setLogging(enable: Boolean) {
        isLoggingEnabled = enable
    }
}
