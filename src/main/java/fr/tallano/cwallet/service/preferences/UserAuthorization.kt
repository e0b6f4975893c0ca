package fr.tallano.cwallet.service.preferences

import androidx.core.app.NotificationManagerCompat
import fr.tallano.cwallet.CWalletApplication

/**
 * The system authorisations the user gave the app.
 */
object UserAuthorization {

    /** True when the user lets the app show notifications. */
    fun notificationEnabled(): Boolean =
        NotificationManagerCompat.from(CWalletApplication.instance).areNotificationsEnabled()
}
