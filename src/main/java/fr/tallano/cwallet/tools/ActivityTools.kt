/*
 * Builds tutorial picture addresses from the server base URL in resources, and shows the
 * no-connection error on an activity.
 */
package fr.tallano.cwallet.tools

import android.app.Activity
import fr.tallano.cwallet.CWalletApplication
import fr.tallano.cwallet.R
import fr.tallano.cwallet.extension.showError

/**
 * For index 3, getUrl() returns the resource base URL followed directly by
 * "images/tutorial-3.png".
 */
object ActivityTools {
    /**
     * Address of the picture number index on the server.
     */
    @JvmStatic
    fun getUrl(index: Int): String =
        CWalletApplication.instance.getString(R.string.cwallet_api_url) + "images/tutorial-" + index + ".png"

    @JvmStatic
    fun showNoConnectionPopup(activity: Activity) {
        activity.showError(activity.getString(R.string.no_connection))
    }
}
