/*
 * Carries the source through a Bundle as a Serializable enum under the key "source".
 */
package fr.tallano.cwallet.activity.account.ui.card

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.tallano.cwallet.service.analytics.FAnalyticsService

/**
 * source tells which screen opened the loyalty cards (profile or home page).
 */
data class LoyaltyCardsFragmentArgs(
    val source: FAnalyticsService.FAnalyticsEventSource = FAnalyticsService.FAnalyticsEventSource.HOME_PAGE
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("source", source)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoyaltyCardsFragmentArgs {
            bundle.setClassLoader(LoyaltyCardsFragmentArgs::class.java.classLoader)
            // A missing or null source falls back to the default HOME_PAGE, which hides the back
            // button on the loyalty cards screen.
            @Suppress("DEPRECATION")
            val source = bundle.getSerializable("source") as FAnalyticsService.FAnalyticsEventSource?
            return if (source != null) LoyaltyCardsFragmentArgs(source) else LoyaltyCardsFragmentArgs()
        }
    }
}
