package fr.taltavan.newspaperapp.app

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app as its host starts it (robolectric.properties): a device grants the manifest's install-time
 * permissions before the app starts, and its network reaches the internet; Robolectric does neither
 * by itself. A device also creates the manifest's providers before Application.onCreate, androidx.startup's
 * among them (it initialises WorkManager); Robolectric creates one only when its authority is asked for.
 * WorkManager's instance outlives one test's application in the same JVM, so it is made once. Each test
 * makes a new application in the same JVM, where a device would have started a new process: the previous
 * one's Koin goes first.
 */
class HostApplication : NewspaperApplication() {
    override fun onCreate() {
        stopKoin()
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        if (runCatching { WorkManager.getInstance(this) }.isFailure) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "fr.taltavan.newspaperapp.androidx-startup")
        }
        super.onCreate()
    }
}
