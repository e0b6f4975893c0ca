/*
 * Routes the app's analytics events to Firebase. init() keeps the application context, start()
 * switches collection on, and logEvent() prints each event with its parameters to Logcat before
 * forwarding it only when UserConsent authorises Google Analytics. Firebase is looked up on every
 * use through a guarded helper, so a failure there is logged and the event is dropped rather than
 * thrown.
 */
package fr.tallano.cwallet.service.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import fr.tallano.cwallet.service.preferences.UserConsent

/**
 * Firebase Analytics events. Every event is written to Logcat; it is sent to Firebase only when
 * the user authorised Google Analytics.
 */
object FAnalyticsService {

    private const val LOG_TAG = "FAnalyticsService"

    enum class FAnalyticsEvent {
        PUSH_NOTIFICATION_OPTIN,
        NEWSLETTER_OPTIN,
        PERSONALIZED_OFFERS_OPTIN,
        SIGNUP_EMAIL_VIEW,
        SIGNUP_PASSWORD_VIEW,
        SIGNUP_PREFERENCES_VIEW,
        SIGNUP_CONFIRMATION_VIEW,
        REFUND_BUTTON_CLICKED,
        SELECT_CHALLENGES_TAB,
        SELECT_LOYALTY_CARDS_TAB,
        SELECT_OFFERS_TAB,
        SELECT_GAMES_TAB,
        HOME_PAGE_VIEW,
        LAUNCH_WALLET,
        SELECT_SEARCH,
        SELECT_SPOTLIGHT,
        SELECT_OFFER,
        SELECT_INREAD_COVER,
        SELECT_CATEGORY,
        ONBOARDING_FIRST_VIEW,
        ONBOARDING_SECOND_VIEW,
        ONBOARDING_THIRD_VIEW,
        ONBOARDING_FOURTH_VIEW,
        CONNECTION_VIEW,
        SIGN_IN,
        SUBSCRIBE_EMAIL,
        SUBSCRIBE_FACEBOOK
    }

    /** The screen an event comes from. */
    enum class FAnalyticsEventSource { PROFILE, HOME_PAGE }

    private lateinit var context: Context

    fun init(context: Context) {
        // The application context rather than the caller's, so an activity passed to init() is not
        // held here.
        this.context = context.applicationContext
    }

    /** Enables the collection (called by UserConsent once Google Analytics is authorised). */
    fun start() {
        firebaseAnalytics()?.setAnalyticsCollectionEnabled(true)
    }

    fun logEvent(event: FAnalyticsEvent) = logEvent(event, Bundle())

    fun logEvent(event: FAnalyticsEvent, bundle: Bundle) {
        @Suppress("DEPRECATION")
        val parameters = bundle.keySet().sorted().joinToString { "$it=${bundle.get(it)}" }
        Log.d(LOG_TAG, event.name + " {" + parameters + "}")
        if (UserConsent.getInstance().isAuthorized(UserConsent.EmbeddedVendor.GOOGLE_ANALYTICS)) {
            // Firebase gets the lower-case enum name, so SELECT_OFFER is sent as select_offer.
            firebaseAnalytics()?.logEvent(event.name.lowercase(), bundle)
        }
    }

    /**
     * runCatching also catches the error thrown when init() has not set the context yet, so that
     * case returns null too.
     */
    private fun firebaseAnalytics(): FirebaseAnalytics? =
        runCatching { FirebaseAnalytics.getInstance(context) }
            .onFailure { Log.e(LOG_TAG, "Firebase Analytics unavailable", it) }
            .getOrNull()
}
