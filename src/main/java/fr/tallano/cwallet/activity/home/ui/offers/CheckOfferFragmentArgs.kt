/*
 * Carries the check-offer screen's two arguments through a Bundle. toBundle writes them under
 * fixed keys and fromBundle reads them back under the same keys, so the two must change together.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.tallano.cwallet.cwalletsdk.model.Offer

/**
 * offer: the only offer to check the product against (null: all the retailer's offers).
 */
data class CheckOfferFragmentArgs(val offer: Offer? = null, val openCameraOnDisplay: Boolean = false) : NavArgs {
    /**
     * A null offer is stored as a null entry, and fromBundle reads it back as null.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putSerializable("offer", offer)
        putBoolean("openCameraOnDisplay", openCameraOnDisplay)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckOfferFragmentArgs {
            // The class loader is set before reading so that the serialized Offer can be resolved.
            bundle.classLoader = CheckOfferFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return CheckOfferFragmentArgs(
                bundle.getSerializable("offer") as Offer?,
                bundle.getBoolean("openCameraOnDisplay", false)
            )
        }
    }
}
