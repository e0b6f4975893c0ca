/*
 * Keeps each embedded vendor's consent status in its own SharedPreferences file, keyed by vendor
 * name, and starts the vendors the user authorised. Recording any status also stores
 * CONSENT_VERSION in Preferences. needsConsent() stays true until that stored version is current
 * and all four vendors have a status. The analytics services call isAuthorized() before sending,
 * and startSDKs() calls their start() methods, so a new authorisation takes effect once
 * startSDKs() runs again.
 */
package fr.tallano.cwallet.service.preferences

import android.content.Context
import android.util.Log
import com.facebook.FacebookSdk
import fr.tallano.cwallet.CWalletApplication
import fr.tallano.cwallet.service.analytics.AppsFlyerService
import fr.tallano.cwallet.service.analytics.FAnalyticsService

/**
 * The user's consent for each SDK embedded in the app, kept in SharedPreferences. Consent is
 * needed until the user has given the current consent version a status for every vendor.
 */
class UserConsent private constructor(private val context: Context) {

    enum class EmbeddedVendor { FACEBOOK, APPSFLYER, CRASHLYTICS, GOOGLE_ANALYTICS }

    enum class UserConsentStatus { AUTHORIZED, DENIED }

    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The vendors started by startSDKs(). */
    val startedSDKs = mutableSetOf<EmbeddedVendor>()

    /** Sets the vendor's status; giving a status records that the current consent was given. */
    fun setConsent(vendor: EmbeddedVendor, status: UserConsentStatus) {
        preferences.edit().putString(vendor.name, status.name).apply()
        Preferences.setConsentVersion(CONSENT_VERSION)
    }

    /** The vendor's status, or null when the user has not given one. */
    fun getConsent(vendor: EmbeddedVendor): UserConsentStatus? =
        preferences.getString(vendor.name, null)?.let { UserConsentStatus.valueOf(it) }

    /**
     * False both for DENIED and for a vendor with no status yet.
     */
    fun isAuthorized(vendor: EmbeddedVendor): Boolean = getConsent(vendor) == UserConsentStatus.AUTHORIZED

    /**
     * With version 1 stored and FACEBOOK never given a status, the any check still returns true.
     */
    fun needsConsent(): Boolean =
        Preferences.getConsentVersion() < CONSENT_VERSION || EmbeddedVendor.entries.any { getConsent(it) == null }

    /** Starts the SDKs the user authorised, once each. */
    fun startSDKs() {
        for (vendor in EmbeddedVendor.entries) {
            // A DENIED or missing status skips the vendor, and a vendor already in startedSDKs is
            // not started a second time.
            if (!isAuthorized(vendor) || vendor in startedSDKs) continue
            when (vendor) {
                EmbeddedVendor.FACEBOOK -> {
                    FacebookSdk.setAutoInitEnabled(true)
                    FacebookSdk.setAdvertiserIDCollectionEnabled(true)
                }
                EmbeddedVendor.APPSFLYER -> AppsFlyerService.start()
                // No crashlytics library is in the build: its start is only recorded
                EmbeddedVendor.CRASHLYTICS -> Unit
                EmbeddedVendor.GOOGLE_ANALYTICS -> FAnalyticsService.start()
            }
            // Recorded only after the vendor's start step, CRASHLYTICS included.
            startedSDKs.add(vendor)
            Log.d(LOG_TAG, "Started $vendor")
        }
    }

    companion object {
        const val LOG_TAG = "UserConsent"
        /** The version of the consent the app asks for. */
        const val CONSENT_VERSION = 1
        private const val PREFS_NAME = "user_consent"

        @Volatile
        private var instance: UserConsent? = null

        /** The instance of the running application (a new application gets a new one). */
        @JvmStatic
        fun getInstance(): UserConsent = synchronized(this) {
            // Compared by identity with the running application; a different application object
            // builds a new instance whose startedSDKs set starts empty.
            instance?.takeIf { it.context === CWalletApplication.instance }
                ?: UserConsent(CWalletApplication.instance).also { instance = it }
        }
    }
}
