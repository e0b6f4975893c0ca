/*
 * Wraps the AppsFlyer SDK. init() stores the application and configures the SDK with the developer
 * key from resources, and start() runs the SDK for that stored application. logEvent() writes
 * every event name to Logcat, but forwards it only while UserConsent reports AppsFlyer as
 * authorised.
 */
package fr.tallano.cwallet.service.analytics

import android.app.Application
import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib
import fr.tallano.cwallet.R
import fr.tallano.cwallet.service.preferences.UserConsent

/**
 * AppsFlyer attribution. init() configures the SDK; it starts only through UserConsent, and
 * events are sent only when the user authorised AppsFlyer.
 */
object AppsFlyerService {

    private const val LOG_TAG = "AppsFlyerService"

    /**
     * Set by init(); start() reads it, so calling start() before init() throws.
     */
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
        AppsFlyerLib.getInstance().init(application.getString(R.string.appsflyer_dev_key), null, application)
    }

    /** Starts the SDK (called by UserConsent once AppsFlyer is authorised). */
    fun start() {
        AppsFlyerLib.getInstance().start(application)
    }

    fun logEvent(context: Context, name: String) {
        Log.d(LOG_TAG, name)
        if (UserConsent.getInstance().isAuthorized(UserConsent.EmbeddedVendor.APPSFLYER)) {
            AppsFlyerLib.getInstance().logEvent(context, name, null)
        }
    }
}
