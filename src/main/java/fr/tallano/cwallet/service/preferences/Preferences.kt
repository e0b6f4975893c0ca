/*
 * Stores the app's flags and version markers in one private SharedPreferences file. Each getter
 * supplies its own default when the key is absent. Each setter writes through apply(), which
 * updates the in-memory values at once and saves to disk in the background. UserConsent writes the
 * consent version here and compares it with its own current one.
 */
package fr.tallano.cwallet.service.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings, kept in SharedPreferences. init() must run first (CWalletApplication).
 */
object Preferences {

    private const val PREFS_NAME = "cwallet_preferences"
    private const val KEY_SHOULD_SHOW_ONBOARDING = "should_show_onboarding"
    private const val KEY_SHOULD_SHOW_ONBOARDING_TUTORIAL = "should_show_onboarding_tutorial"
    /**
     * Holds whatever string setAppVersion() was given; no format is checked here.
     */
    private const val KEY_APP_VERSION = "app_version"
    /**
     * Read by UserConsent.needsConsent(): a stored value below UserConsent.CONSENT_VERSION asks
     * for consent again.
     */
    private const val KEY_CONSENT_VERSION = "consent_version"

    /**
     * Set by init(); any getter or setter used before it throws.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /** True until the onboarding has been seen (or the user comes from an older version). */
    val shouldShowOnboarding: Boolean
        get() = preferences.getBoolean(KEY_SHOULD_SHOW_ONBOARDING, true)

    fun setShouldShowOnboarding(value: Boolean) {
        preferences.edit().putBoolean(KEY_SHOULD_SHOW_ONBOARDING, value).apply()
    }

    /** True while the offers tutorial has to be shown. */
    var shouldShowOnboardingTutorial: Boolean
        get() = preferences.getBoolean(KEY_SHOULD_SHOW_ONBOARDING_TUTORIAL, false)
        set(value) = preferences.edit().putBoolean(KEY_SHOULD_SHOW_ONBOARDING_TUTORIAL, value).apply()

    /** The version of the app that ran last, "0.0.0" on a first launch. */
    fun getAppVersion(): String = preferences.getString(KEY_APP_VERSION, null) ?: "0.0.0"

    fun setAppVersion(version: String) {
        preferences.edit().putString(KEY_APP_VERSION, version).apply()
    }

    /** The version of the consent the user gave, 0 when none. */
    fun getConsentVersion(): Int = preferences.getInt(KEY_CONSENT_VERSION, 0)

    fun setConsentVersion(version: Int) {
        preferences.edit().putInt(KEY_CONSENT_VERSION, version).apply()
    }
}
