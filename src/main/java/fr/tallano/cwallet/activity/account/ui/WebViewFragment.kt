/*
 * Picks the page from the navigation arguments. Terms and privacy are built from the API base url
 * plus a pages path; any other type loads args.url as given. showCloseButton changes only the
 * button's label; either way, the button pops the back stack.
 */
package fr.tallano.cwallet.activity.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment

/**
 * Shows the terms and conditions or the privacy policy from the server's pages, or any given url.
 */
class WebViewFragment : CWalletFragment() {

    /**
     * The order matters because the arguments carry the ordinal: URL is 0, terms 1 and privacy 2.
     * Reordering the entries changes which page every caller opens.
     */
    enum class WebContentType { URL, TERMS_AND_CONDITIONS, PRIVACY_POLICY }

    private val args: WebViewFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<MaterialButton>(R.id.closeButton).apply {
            text = getString(if (args.showCloseButton) R.string.close else R.string.web_view_back)
            setOnClickListener { findNavController().popBackStack() }
        }
        val pagesUrl = getString(R.string.cwallet_api_url) + "pages/"
        // An out-of-range contentType gives null from getOrNull and falls through to args.url, as
        // URL does. A contentType of 1 yields the pages url followed by "terms".
        val url = when (WebContentType.entries.getOrNull(args.contentType)) {
            WebContentType.TERMS_AND_CONDITIONS -> pagesUrl + "terms"
            WebContentType.PRIVACY_POLICY -> pagesUrl + "privacy"
            else -> args.url
        }
        view.findViewById<WebView>(R.id.webView).apply {
            // Links open in this view rather than in a browser.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
    }
}
