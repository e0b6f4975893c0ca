/*
 * Opens a URL in whatever app handles ACTION_VIEW for it, logging instead of crashing when no app
 * can.
 */
package fr.tallano.cwallet.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

object Tools {

    private const val LOG_TAG = "Tools"

    /** Opens the url in the web browser. */
    @JvmStatic
    fun openUrlWeb(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // ActivityNotFoundException is the only failure caught, and the user sees nothing.
            Log.e(LOG_TAG, "No application can open $url", e)
        }
    }
}
