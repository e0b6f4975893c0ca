/*
 * Carries the offers screen's optional category through a Bundle under "categoryId". A null
 * category is both the default and what an absent key reads back as.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import androidx.navigation.NavArgs

data class OffersFragmentArgs(val categoryId: String? = null) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // putString with null stores a null entry, and fromBundle then reads back null.
        result.putString("categoryId", this.categoryId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OffersFragmentArgs {
            bundle.setClassLoader(OffersFragmentArgs::class.java.classLoader)
            // A missing key takes the graph's default, null
            val categoryId: String? = if (bundle.containsKey("categoryId")) bundle.getString("categoryId") else null
            return OffersFragmentArgs(categoryId)
        }
    }
}
