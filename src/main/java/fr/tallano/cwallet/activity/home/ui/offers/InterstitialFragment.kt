/*
 * Shows an interstitial's banner and reports a tap back to the screen below. The Interstitial
 * arrives through navArgs, and Glide loads its picture from the URL that pictureUrl builds. Both
 * the banner and the close button pop this screen off the back stack, but only a banner tap first
 * posts the "destinationResult" fragment result, keyed by the interstitial's id.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.view.offers.pictureUrl

/**
 * Shows the interstitial's banner full screen. A tap on the banner asks OffersFragment to open its
 * destination, through the "destinationResult" fragment result.
 */
class InterstitialFragment : CWalletFragment() {

    private val args: InterstitialFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_interstitial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val interstitial = args.interstitial
        val image = view.findViewById<ImageView>(R.id.interstitialImage)
        // The banner may be null, so url may be null; it is passed on as is to pictureUrl.
        val url = interstitial.banner?.pictureURL
        Glide.with(this)
            .load(requireContext().pictureUrl(url))
            .into(image)

        image.setOnClickListener {
            // The result is set before popping, so a listener registered for this key on
            // parentFragmentManager receives the id once it is started again.
            parentFragmentManager.setFragmentResult("destinationResult", bundleOf("interstitialId" to interstitial.id))
            findNavController().popBackStack()
        }
        // Closing posts no result, so no destination is opened.
        view.findViewById<View>(R.id.closeButton).setOnClickListener { findNavController().popBackStack() }
    }
}
