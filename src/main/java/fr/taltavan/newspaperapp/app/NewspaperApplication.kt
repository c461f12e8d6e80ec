/*
 * Application entry point that loads credentials from a bundled JSON asset, then starts dependency
 * injection and the purchase, analytics, push and consent SDKs, and finally registers activity
 * lifecycle tracking. Credentials must be read before initSDKs, because every SDK key comes from
 * them. A missing file falls back to a default Credentials. Once the consent SDK is ready, each
 * consent change runs checkConsentStatus, which turns Adjust on or off from the status of the
 * configured vendor ID.
 */
package fr.taltavan.newspaperapp.app

import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.wonderpush.sdk.WonderPush
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.milibris.utils.ActivityTracker
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import java.io.IOException
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

open class NewspaperApplication : MultiDexApplication() {

    private var credentials: Credentials = Credentials()


    override fun onCreate() {
        super.onCreate()
        // Gson returns null for empty JSON, and an IOException also yields null; both end in a
        // default Credentials.
        credentials =  try {
            val inputStream = assets.open("credentials.json")
            val json = inputStream.bufferedReader().use { it.readText() }
            Gson().fromJson(json, object : TypeToken<Credentials>() {}.type)

        }catch (e:IOException){
            Timber.e(e.localizedMessage)
            null
        }?:Credentials()
        initSDKs()
        this.registerActivityLifecycleCallbacks(ActivityTracker)
    }

    private fun initSDKs(){
        // Koin must be running before anything resolves NewspaperViewModel or NewspaperRepository.
        startKoin {
            androidContext(this@NewspaperApplication)
            modules(listOf(
                viewModelModule,
                repositoryModule
            ))
        }
        // Purchases is not configured at all when no RevenueCat key is present.
        credentials.revenueCat.apiKey?.let {
            val configuration = PurchasesConfiguration.Builder(this, it).build()
            Purchases.configure(configuration)
        }


        // Adjust starts in the sandbox environment with verbose logging before any consent is
        // read; checkConsentStatus toggles it only later, on consent changes.
        val config = AdjustConfig(this, credentials.adjust.token, AdjustConfig.ENVIRONMENT_SANDBOX)
        config.setLogLevel(LogLevel.VERBOSE)
        Adjust.initSdk(config)
        FirebaseApp.initializeApp(this)
        // WonderPush consent is granted before initialize, and notifications are subscribed
        // without waiting for Didomi.
        WonderPush.setUserConsent(true)
        WonderPush.initialize(this)
        WonderPush.subscribeToNotifications()
        WonderPush.setLogging(true)
        // Without a Didomi key no consent listener is added, so Adjust is never toggled.
        credentials.didomi.apiKey?.let {
            val parameters = DidomiInitializeParameters(apiKey = it)
            Didomi.getInstance().initialize(this, parameters)
            // The listener is added only once Didomi is ready. Each consent change re-applies the
            // Adjust setting and calls listenToConsents, which adds its listener once.
            Didomi.getInstance().onReady {
                Didomi.getInstance().addEventListener(object : EventListener() {
                    override fun consentChanged(event: ConsentChangedEvent) {
                        checkConsentStatus()
                        listenToConsents()
                    }
                })
            }
        }
    }

    private fun checkConsentStatus() {
        // Nothing happens if no Adjust vendor ID is configured.
        credentials.didomi.vendorsIDs?.adjust?.let {
            updateConsentFor(it) { enabled ->
                if (enabled) Adjust.enable() else Adjust.disable()
            }
        }
    }

    /**
     * Looks up the vendor in the current user's consent status. An unknown vendor or a null status
     * counts as disabled, so toggle receives false.
     */
    private fun updateConsentFor(vendorId:String, toggle: (Boolean) -> Unit) {
        val vendorStatus = Didomi.getInstance().currentUserStatus.vendors[vendorId]
        val enabled = vendorStatus?.enabled ?: false
        toggle(enabled)
    }

    /**
     * Flag that keeps the second listener from being added more than once per Application
     * instance.
     */
    private var listeningToConsents = false

    // Each consent change calls this; only the first adds the listener.
    private fun listenToConsents() {
        if (listeningToConsents) return
        listeningToConsents = true
        Didomi.getInstance().addEventListener(object : EventListener() {
            override fun consentChanged(event: ConsentChangedEvent) {
                checkConsentStatus()
            }
        })
    }


}
