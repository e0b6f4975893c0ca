/*
 * Carries the interstitial screen's single required argument through a Bundle under the
 * "interstitial" key, which toBundle writes and fromBundle reads.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.tallano.cwallet.cwalletsdk.model.Interstitial

data class InterstitialFragmentArgs(val interstitial: Interstitial) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("interstitial", this.interstitial)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InterstitialFragmentArgs {
            bundle.setClassLoader(InterstitialFragmentArgs::class.java.classLoader)
            // There is no default, so a missing key fails here rather than yielding a null
            // Interstitial later.
            if (!bundle.containsKey("interstitial")) {
                throw IllegalArgumentException("Required argument \"interstitial\" is missing and does not have an android:defaultValue")
            }
            // The cast is to a non-null type, so it also throws if the key holds null or a value
            // of another type.
            val interstitial = bundle.getSerializable("interstitial") as Interstitial
            return InterstitialFragmentArgs(interstitial)
        }
    }
}
