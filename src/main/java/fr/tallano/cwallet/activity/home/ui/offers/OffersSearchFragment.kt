/*
 * Filters the current retailer's offers against the typed query and opens the chosen one. The view
 * model fetches the offers if needed. The offers flow and every text change both call the local
 * showResults, which searches the field's current text and redraws the list. Selecting a result,
 * or asking to clip it, opens the details screen for the current retailer, with autoClip set only
 * for a clip request.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.viewmodel.RetailerOffersViewModel
import kotlinx.coroutines.launch

/**
 * Searches the current retailer's offers by title and brand name as the user types.
 */
class OffersSearchFragment : CWalletFragment(), OfferAdapter.OfferAdapterListener {

    /**
     * Scoped to this fragment, so the loaded offers survive view recreation while this screen
     * stays on the back stack.
     */
    private val retailerOffersViewModel: RetailerOffersViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_offers_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val searchField = view.findViewById<EditText>(R.id.searchField)
        val noResultText = view.findViewById<View>(R.id.noResultText)
        val offerAdapter = OfferAdapter(this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = offerAdapter
        }
        view.findViewById<View>(R.id.backButton).setOnClickListener { findNavController().popBackStack() }

        // An empty query shows nothing; a query matching no offer shows the "no result" text.
        fun showResults() {
            // The field is read on every call, so both triggers show results for the same current
            // query.
            val query = searchField.text.toString()
            val results = retailerOffersViewModel.search(query)
            // Results are shown as related-offer rows, so taps arrive in onRelatedOfferSelected
            // and onClipRelatedOfferRequest.
            offerAdapter.submitList(results.map { OfferSectionItem.RelatedOfferItem(it, false) })
            // For example, a query "x" with no match shows the no-result text. A blank query shows
            // it hidden, even when the list is empty.
            noResultText.isVisible = query.isNotBlank() && results.isEmpty()
        }
        searchField.doAfterTextChanged { showResults() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Rerun when the offers change, so a query typed before loading finished gets its
                // results.
                retailerOffersViewModel.offers.collect { showResults() }
            }
        }
        // The collector launched above redraws the list once the fetched offers arrive.
        retailerOffersViewModel.fetchOffersIfNeeded()
        searchField.requestFocus()
    }

    private fun openOffer(relatedOfferItem: OfferSectionItem.RelatedOfferItem, autoClip: Boolean) {
        // Without a current retailer, nothing opens.
        val retailerId = RetailersHelper.getCurrentRetailer()?.retailerId ?: return
        // The keyboard is hidden before leaving, since the search field holds focus.
        parentActivity?.hideKeyboard()
        findNavController().navigate(
            OffersSearchFragmentDirections.actionOffersSearchFragmentToOfferDetailsFragment(
                retailerId = retailerId,
                offerId = relatedOfferItem.offer.offerId,
                autoClip = autoClip
            )
        )
    }

    /**
     * Bonus requests are ignored on this screen.
     */
    override fun onOfferBonusRequest() {}

    override fun onRelatedOfferSelected(relatedOfferItem: OfferSectionItem.RelatedOfferItem) =
        openOffer(relatedOfferItem, autoClip = false)

    // The details screen clips it on arrival
    override fun onClipRelatedOfferRequest(relatedOfferItem: OfferSectionItem.RelatedOfferItem) =
        openOffer(relatedOfferItem, autoClip = true)
}
