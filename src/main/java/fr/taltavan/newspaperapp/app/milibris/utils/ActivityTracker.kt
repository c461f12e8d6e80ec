/*
 * Holds one pending callback and runs it when a OneReaderActivity instance is destroyed; the other
 * lifecycle hooks do nothing.
 */
package fr.taltavan.newspaperapp.app.milibris.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.milibris.onereader.feature.OneReaderActivity

/**
 * Registered by NewspaperApplication. Runs the callback FileManager sets once, when the reader
 * activity is destroyed, then forgets it.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private var onReaderActivityClosed: (() -> Unit)? = null

    /**
     * A second call before the reader closes replaces the first callback, so only the latest one
     * runs.
     */
    fun setOnReaderActivityClosedCallback(callback: () -> Unit) {
        onReaderActivityClosed = callback
    }

    override fun onActivityDestroyed(activity: Activity) {
        // When any other activity is destroyed, the callback stays pending.
        if (activity is OneReaderActivity) {
            // The field is cleared before the callback runs, so the callback runs once, and a new
            // one it registers is not wiped afterwards.
            val callback = onReaderActivityClosed
            onReaderActivityClosed = null
            callback?.invoke()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
