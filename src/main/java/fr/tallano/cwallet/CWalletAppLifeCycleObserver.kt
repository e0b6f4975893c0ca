/*
 * When this observer is registered on the app's process lifecycle, onStart runs each time the app
 * returns to the foreground, and each run asks the application instance for a device refresh.
 */
package fr.tallano.cwallet

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the whole app's lifecycle: each time the app comes to the foreground, the SDK device is
 * refreshed.
 */
class CWalletAppLifeCycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        CWalletApplication.instance.refreshDevice()
    }
}
