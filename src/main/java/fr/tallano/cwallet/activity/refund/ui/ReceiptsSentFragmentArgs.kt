package fr.tallano.cwallet.activity.refund.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class ReceiptsSentFragmentArgs(val isL2CMode: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("isL2CMode", isL2CMode) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReceiptsSentFragmentArgs {
            bundle.classLoader = ReceiptsSentFragmentArgs::class.java.classLoader
            return ReceiptsSentFragmentArgs(bundle.getBoolean("isL2CMode", false))
        }
    }
}
