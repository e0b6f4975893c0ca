/*
 * Reports whether the device currently has a connected network, through the deprecated
 * ConnectivityManager network-info API.
 */
package fr.tallano.cwallet.tools

import android.content.Context
import android.net.ConnectivityManager

object Tools {
    /**
     * Whether the device has a connected network.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun checkCoverage(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the left side is null, and null == true is false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
