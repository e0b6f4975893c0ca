/*
 * Checks a product code against the offers held by a fragment-scoped RetailerOffersViewModel. The
 * code comes from the scan button, the typed field, or a scan on first display. Each path sets
 * checkedCode and noCodeScanned and then calls showMatches. showMatches asks the view model for
 * offers with that code and fills either the list or the no-match text. Tapping a match opens its
 * details, with autoClip set when the clip action was used.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.camera.CameraStandIn
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.viewmodel.RetailerOffersViewModel
import kotlinx.coroutines.launch

/**
 * Checks a product, scanned with the camera or typed, against the offers' product codes.
 */
class CheckOfferFragment : CWalletFragment(), OfferAdapter.OfferAdapterListener {

    private val args: CheckOfferFragmentArgs by navArgs()
    private val retailerOffersViewModel: RetailerOffersViewModel by viewModels()

    /** The code last checked; null before any check or after a scan that found none. */
    private var checkedCode: String? = null
    /**
     * True only after a scan that returned no code. A typed check sets it back to false.
     */
    private var noCodeScanned = false
    /**
     * Kept on the fragment rather than the view, so a rebuilt view does not scan again.
     */
    private var cameraOpened = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_check_offer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val codeField = view.findViewById<EditText>(R.id.codeField)
        val noMatchText = view.findViewById<TextView>(R.id.noMatchText)
        val offerAdapter = OfferAdapter(this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = offerAdapter
        }
        view.findViewById<View>(R.id.backButton).setOnClickListener { findNavController().popBackStack() }

        // Three cases: a scan with no code shows check_offer_no_code; a code with no matching
        // offer shows check_offer_no_match; no code at all, as after a blank typed field, empties
        // the list and hides the text.
        fun showMatches() {
            val matches = checkedCode?.let { retailerOffersViewModel.offersWithProductCode(it, args.offer) }.orEmpty()
            offerAdapter.submitList(matches.map { OfferSectionItem.RelatedOfferItem(it, false) })
            noMatchText.setText(if (noCodeScanned) R.string.check_offer_no_code else R.string.check_offer_no_match)
            noMatchText.isVisible = noCodeScanned || (checkedCode != null && matches.isEmpty())
        }

        fun scan() {
            checkedCode = CameraStandIn.scanProductCode()
            // The field is only overwritten when a code is found, so a failed scan keeps what was
            // typed.
            noCodeScanned = checkedCode == null
            checkedCode?.let { codeField.setText(it) }
            showMatches()
        }

        view.findViewById<View>(R.id.scanButton).setOnClickListener { scan() }
        view.findViewById<View>(R.id.checkButton).setOnClickListener {
            parentActivity?.hideKeyboard()
            // Spaces around the code are trimmed. A blank field becomes null, which shows no
            // matches and no text.
            checkedCode = codeField.text.toString().trim().ifEmpty { null }
            noCodeScanned = false
            showMatches()
        }

        // Checks again once the offers arrive
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                retailerOffersViewModel.offers.collect { showMatches() }
            }
        }
        // args.offer is also passed to offersWithProductCode. The view model fetches offers only
        // when args.offer is null.
        if (args.offer == null) retailerOffersViewModel.fetchOffersIfNeeded()

        // Only on the first display, not on return from an offer's details
        if (args.openCameraOnDisplay && !cameraOpened) {
            cameraOpened = true
            scan()
        }
    }

    private fun openOffer(relatedOfferItem: OfferSectionItem.RelatedOfferItem, autoClip: Boolean) {
        // Without a current retailer, the tap does nothing.
        val retailerId = RetailersHelper.getCurrentRetailer()?.retailerId ?: return
        findNavController().navigate(
            CheckOfferFragmentDirections.actionCheckOfferFragmentToOfferDetailsFragment(
                retailerId = retailerId,
                offerId = relatedOfferItem.offer.offerId,
                autoClip = autoClip
            )
        )
    }

    override fun onOfferBonusRequest() {}

    override fun onRelatedOfferSelected(relatedOfferItem: OfferSectionItem.RelatedOfferItem) =
        openOffer(relatedOfferItem, autoClip = false)

    // The details screen clips it on arrival
    override fun onClipRelatedOfferRequest(relatedOfferItem: OfferSectionItem.RelatedOfferItem) =
        openOffer(relatedOfferItem, autoClip = true)
}
