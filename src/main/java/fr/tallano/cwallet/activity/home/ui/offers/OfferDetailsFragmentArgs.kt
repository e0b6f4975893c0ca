/*
 * Carries the offer-details arguments through a Bundle. toBundle writes all six under fixed keys.
 * fromBundle reads them back, fails on a missing retailerId or offerId, and falls back to the
 * constructor defaults for the others.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The offer to show: offerId, or when it is empty the retailer's offer of programId.
 */
data class OfferDetailsFragmentArgs(
    val retailerId: String,
    val offerId: String,
    val selectedCategory: Int = 0,
    val fromWallet: Boolean = false,
    val autoClip: Boolean = false,
    val programId: String = ""
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("retailerId", retailerId)
        putString("offerId", offerId)
        putInt("selectedCategory", selectedCategory)
        putBoolean("fromWallet", fromWallet)
        putBoolean("autoClip", autoClip)
        putString("programId", programId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OfferDetailsFragmentArgs {
            bundle.classLoader = OfferDetailsFragmentArgs::class.java.classLoader
            // requireNotNull throws IllegalArgumentException with the given message when a key is
            // absent or holds null.
            return OfferDetailsFragmentArgs(
                requireNotNull(bundle.getString("retailerId")) { "Argument \"retailerId\" is missing" },
                requireNotNull(bundle.getString("offerId")) { "Argument \"offerId\" is missing" },
                bundle.getInt("selectedCategory", 0),
                bundle.getBoolean("fromWallet", false),
                bundle.getBoolean("autoClip", false),
                bundle.getString("programId", "")
            )
        }
    }
}
