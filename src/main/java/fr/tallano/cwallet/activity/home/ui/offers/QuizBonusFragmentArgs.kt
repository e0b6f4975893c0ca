/*
 * Carries the quiz screen's retailerId and Offer through a Bundle; fromBundle requires both.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.tallano.cwallet.cwalletsdk.model.Offer

data class QuizBonusFragmentArgs(val retailerId: String, val offer: Offer) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("retailerId", retailerId)
        putSerializable("offer", offer)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuizBonusFragmentArgs {
            bundle.classLoader = QuizBonusFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return QuizBonusFragmentArgs(
                requireNotNull(bundle.getString("retailerId")) { "Argument \"retailerId\" is missing" },
                requireNotNull(bundle.getSerializable("offer") as Offer?) { "Argument \"offer\" is missing" }
            )
        }
    }
}
