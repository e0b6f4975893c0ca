/*
 * Builds the one navigation action from sign-up to the web page. Each read of arguments writes
 * contentType, showCloseButton and url into a new Bundle, and they default to 0, false and an
 * empty url.
 */
package fr.tallano.cwallet.activity.connection.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.tallano.cwallet.R

class SignUpFragmentDirections private constructor() {
    private data class ActionSignUpFragmentToWebViewFragment(
        val contentType: Int = 0,
        val showCloseButton: Boolean = false,
        val url: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_signUpFragment_to_webViewFragment

        override val arguments: Bundle
            get() {
                // These keys must match the web page's argument names in the navigation graph.
                val result = Bundle()
                result.putInt("contentType", this.contentType)
                result.putBoolean("showCloseButton", this.showCloseButton)
                result.putString("url", this.url)
                return result
            }
    }

    companion object {
        fun actionSignUpFragmentToWebViewFragment(
            contentType: Int = 0,
            showCloseButton: Boolean = false,
            url: String = ""
        ): NavDirections = ActionSignUpFragmentToWebViewFragment(contentType, showCloseButton, url)
    }
}
