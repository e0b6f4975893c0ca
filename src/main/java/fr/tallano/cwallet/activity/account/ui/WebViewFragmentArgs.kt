/*
 * Moves the web view's arguments into and out of a Bundle under fixed keys that toBundle and
 * fromBundle must share.
 */
package fr.tallano.cwallet.activity.account.ui

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * contentType is the ordinal of a WebViewFragment.WebContentType; url is read for URL only.
 */
data class WebViewFragmentArgs(
    val contentType: Int = 0,
    val showCloseButton: Boolean = false,
    val url: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("contentType", contentType)
        result.putBoolean("showCloseButton", showCloseButton)
        result.putString("url", url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
            // Missing keys fall back to the constructor's defaults: 0, which is URL; false, which
            // labels the button as back; and an empty url.
            return WebViewFragmentArgs(
                bundle.getInt("contentType", 0),
                bundle.getBoolean("showCloseButton", false),
                bundle.getString("url") ?: ""
            )
        }
    }
}
