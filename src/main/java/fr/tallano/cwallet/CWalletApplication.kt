/*
 * Starts the app process: it picks the SDK environment from the env string resource, initializes
 * preferences and migrates consent for existing users, then initializes the C-Wallet SDK,
 * Firebase, AppsFlyer and analytics. After that it starts the vendor SDKs according to stored
 * consent and refreshes the SDK device with the WebView user agent. The order matters: Preferences
 * must be initialized before the version check and migration read or write it, and consents are
 * migrated before startSDKs reads them. The instance reference is assigned first, so code that
 * runs later in onCreate can already reach the application.
 */
package fr.tallano.cwallet

import android.app.Application
import android.content.res.Configuration
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp
import fr.tallano.cwallet.cwalletsdk.CWalletEnvironment
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.tools.ConsentMigrationHelper
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import fr.tallano.cwallet.service.analytics.AppsFlyerService
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.service.preferences.UserConsent
import fr.tallano.cwallet.service.preferences.UserConsent.EmbeddedVendor
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.AUTHORIZED
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.DENIED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@HiltAndroidApp(Application::class)
class CWalletApplication : Hilt_CWalletApplication() {
    
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; nothing here
     * cancels the scope, so it lives as long as the process.
     */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    override fun onCreate() {
        super.onCreate()
        instance = this
        
        ProcessLifecycleOwner.get().lifecycle.addObserver(CWalletAppLifeCycleObserver())

        // Any env value other than the three matched below, including an unexpected one, leaves
        // PROD_FR.
        var cwEnvironment = CWalletEnvironment.PROD_FR
        when (resources.getString(R.string.env)) {
            "UAT_FR" -> cwEnvironment = CWalletEnvironment.UAT_FR
            "UAT_IT" -> cwEnvironment = CWalletEnvironment.UAT_IT
            "PROD_IT" -> cwEnvironment = CWalletEnvironment.PROD_IT
        }

        // Preferences and migrate retailer information data to v5
        Preferences.init(this)
        // The tutorial flag is true only when the stored version reads "0.0.0"; the next line
        // overwrites the stored version, so later launches read a different value.
        Preferences.shouldShowOnboardingTutorial = Preferences.getAppVersion().contentEquals("0.0.0")
        Preferences.setAppVersion("5.0.0324722")
        migrateToV5()

        // C-Wallet SDK
        CwalletFrSDK.with(this)
            .init(cwEnvironment)

        // Firebase
        FirebaseApp.initializeApp(this)

        // Appsflyer
        AppsFlyerService.init(this)

        // Firebase Analytics
        FAnalyticsService.init(this)

        // Starts the SDKs according to the user's consent
        UserConsent.getInstance().startSDKs()

        // Refresh the SDK device
        refreshDevice()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Public, but it constructs a WebView to read the default user agent, so callers must be on
     * the main thread, as onCreate is.
     */
    fun refreshDevice() {
        // Getting User Agent
        val userAgent = WebView(this).settings.userAgentString
        // Refreshing the SDK device
        CwalletFrSDK.with(this)
            .refreshDevice(userAgent, RefreshDeviceCallback());
    }

    /**
     * Only users with a retailer already stored are migrated: onboarding is skipped, each vendor's
     * previous activation maps to AUTHORIZED or DENIED, and consent version 1 is recorded. It
     * repeats on every launch while a stored retailer remains; the splash collector clears it
     * after a successful load.
     */
    private fun migrateToV5() {
        if (StorageCurrentRetailer.load(this) != null) {
            Preferences.setShouldShowOnboarding(false)
            // Existing users - consent management migration
            if (ConsentMigrationHelper.isSdkActivated(this, ConsentMigrationHelper.ConfigurableSDK.Facebook)) {
                UserConsent.getInstance().setConsent(EmbeddedVendor.FACEBOOK, AUTHORIZED)
            } else {
                UserConsent.getInstance().setConsent(EmbeddedVendor.FACEBOOK, DENIED)
            }
            if (ConsentMigrationHelper.isSdkActivated(this, ConsentMigrationHelper.ConfigurableSDK.AppsFlyer)) {
                UserConsent.getInstance().setConsent(EmbeddedVendor.APPSFLYER, AUTHORIZED)
            } else {
                UserConsent.getInstance().setConsent(EmbeddedVendor.APPSFLYER, DENIED)
            }
            if (ConsentMigrationHelper.isSdkActivated(this, ConsentMigrationHelper.ConfigurableSDK.FirebaseCrashlytics)) {
                UserConsent.getInstance().setConsent(EmbeddedVendor.CRASHLYTICS, AUTHORIZED)
            } else {
                UserConsent.getInstance().setConsent(EmbeddedVendor.CRASHLYTICS, DENIED)
            }
            if (ConsentMigrationHelper.isSdkActivated(this, ConsentMigrationHelper.ConfigurableSDK.FirebaseAnalytics)) {
                UserConsent.getInstance().setConsent(EmbeddedVendor.GOOGLE_ANALYTICS, AUTHORIZED)
            } else {
                UserConsent.getInstance().setConsent(EmbeddedVendor.GOOGLE_ANALYTICS, DENIED)
            }
            Preferences.setConsentVersion(1)
        }
    }

    companion object {
        const val LOG_TAG = "CWalletApplication"
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException,
         * and the private setter keeps writes inside this class.
         */
        @JvmStatic
        lateinit var instance: CWalletApplication
            private set
    }
}
