/*
 * The SDK calls this listener when a device refresh ends. It only writes to the log: a debug line
 * on success, and an error line with the exception's code and message on failure.
 */
package fr.tallano.cwallet

import android.util.Log
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.logic.device.listeners.RefreshDeviceListener

/**
 * Logs the result of the SDK device refresh.
 */
class RefreshDeviceCallback : RefreshDeviceListener {

    override fun onRefreshDeviceSucceed() {
        Log.d(LOG_TAG, "Device refreshed")
    }

    override fun onRefreshDeviceFailed(e: CWalletException) {
        Log.e(LOG_TAG, "Device refresh failed: ${e.code} ${e.message}")
    }

    companion object {
        const val LOG_TAG = "RefreshDeviceCallback"
    }
}
