package fr.taltavan.newspaperapp.app

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app as its host starts it (robolectric.properties): a device grants the manifest's install-time
 * permissions before the app starts, and its network reaches the internet; Robolectric does neither
 * by itself. Each test makes a new application in the same JVM, where a device would have started a new
 * process: the previous one's Koin goes first.
 */
class HostApplication : NewspaperApplication() {
    override fun onCreate() {
        stopKoin()
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        super.onCreate()
    }
}
