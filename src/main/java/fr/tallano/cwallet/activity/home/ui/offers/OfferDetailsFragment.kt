/*
 * Shows one offer and the retailer's related offers, and lets the user clip them or open a bonus.
 * The view model loads the offer from the navigation arguments. While the view is started, the
 * fragment collects uiState and sectionItems: each list emission feeds the adapter and redraws the
 * title and clip button from the current offer. A refreshed offer is passed to the previous
 * screen's SavedStateHandle under RESULT_OFFER_KEY. autoClip makes the first successful load clip
 * once, guarded by a flag the view model keeps.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.OfferDetailsViewModel
import kotlinx.coroutines.launch

/**
 * An offer's details, its clip button and bonus, then the retailer's other offers.
 */
class OfferDetailsFragment : CWalletFragment(), OfferAdapter.OfferAdapterListener {

    private val args: OfferDetailsFragmentArgs by navArgs()
    /**
     * Scoped to this fragment, so the offer and autoClipDone outlive a recreated view.
     */
    private val offerDetailsViewModel: OfferDetailsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_offer_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.title)
        val clipButton = view.findViewById<MaterialButton>(R.id.clipButton)
        // The fragment is the listener, so adapter callbacks arrive in onOfferBonusRequest,
        // onRelatedOfferSelected and onClipRelatedOfferRequest.
        val offerAdapter = OfferAdapter(this)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = offerAdapter
        }
        view.findViewById<View>(R.id.backButton).setOnClickListener { findNavController().popBackStack() }
        // Reads the offer at tap time; a tap before the offer has loaded does nothing.
        clipButton.setOnClickListener { offerDetailsViewModel.offer.value?.let { clipOffer(it) } }

        // An offer refreshed by the bonus screens: shown here and passed on to the previous screen
        val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        // The bonus screens write to previousBackStackEntry, which is this entry's handle, so
        // their result arrives here.
        savedStateHandle?.getLiveData<Offer?>(RESULT_OFFER_KEY)?.observe(viewLifecycleOwner) { offer ->
            if (offer != null) {
                // The value is reset first so it is applied only once. The null write re-triggers
                // this observer, but the null check skips it.
                savedStateHandle[RESULT_OFFER_KEY] = null
                offerDetailsViewModel.updateOffer(offer)
                // Forwarding the offer keeps the screen below in step with this one.
                findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_OFFER_KEY, offer)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and restarted when it starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // uiState is collected in a child coroutine because the sectionItems collect below
                // never returns.
                launch { offerDetailsViewModel.uiState.collect { onUiState(it) } }
                offerDetailsViewModel.sectionItems.collect { items ->
                    offerAdapter.submitList(items)
                    // The list is submitted even before an offer exists; the title and button are
                    // left alone until then.
                    val offer = offerDetailsViewModel.offer.value ?: return@collect
                    title.text = offer.title
                    clipButton.setText(
                        when (offer.state) {
                            // Maps the offer state to the button label: NOT_CLIPPED reads as clip,
                            // CLIPPED as clipped, and any other state as refund requested.
                            Offer.State.NOT_CLIPPED -> R.string.offer_clip
                            Offer.State.CLIPPED -> R.string.offer_clipped
                            else -> R.string.offer_refund_requested
                        }
                    )
                    // The button is enabled only for an unclipped offer with no clip in progress.
                    // For example, a NOT_CLIPPED offer whose id is in clippingOfferIds stays
                    // disabled. Both values are read when the list emits.
                    clipButton.isEnabled = offer.state == Offer.State.NOT_CLIPPED &&
                            offer.offerId !in offerDetailsViewModel.clippingOfferIds.value
                }
            }
        }

        // Kept by the view model when the view is recreated, e.g. on return from a bonus screen
        if (offerDetailsViewModel.offer.value == null) {
            // Fetches only when the view model holds no offer yet.
            offerDetailsViewModel.fetchOffer(args.retailerId, args.offerId, args.programId)
        }
    }

    private fun onUiState(state: OfferDetailsViewModel.UiState) {
        when (state) {
            is OfferDetailsViewModel.UiState.Idle -> Unit
            is OfferDetailsViewModel.UiState.Loading -> parentActivity?.showLoading()
            is OfferDetailsViewModel.UiState.LoadingSuccess -> {
                parentActivity?.hideLoading()
                val offer = offerDetailsViewModel.offer.value
                // Runs at most once per view model: the flag is set before clipping, so a later
                // LoadingSuccess does not clip again.
                if (args.autoClip && !offerDetailsViewModel.autoClipDone && offer != null) {
                    offerDetailsViewModel.autoClipDone = true
                    clipOffer(offer)
                }
            }
            is OfferDetailsViewModel.UiState.ClipSuccess -> {
                offerDetailsViewModel.clearUIState()
                // Pass the updated offer to the previous screen
                findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_OFFER_KEY, state.offer)
            }
            is OfferDetailsViewModel.UiState.Error -> {
                parentActivity?.hideLoading()
                offerDetailsViewModel.clearUIState()
                // Without an offer there is nothing to show, so the screen closes.
                parentActivity?.showError(state.error.message) {
                    // Checked when the error is dismissed. The screen closes only if no offer was
                    // ever loaded and the fragment is still attached.
                    if (offerDetailsViewModel.offer.value == null && isAdded) findNavController().popBackStack()
                }
            }
        }
    }

    /**
     * Clips an offer not yet clipped, once the user is signed in.
     */
    private fun clipOffer(offer: Offer) {
        // An offer in any other state returns without a call, which also covers related offers
        // that are already clipped.
        if (offer.state != Offer.State.NOT_CLIPPED) return
        // The clip waits for performActionWithValidUser's callback, and bonusDisplayed is taken
        // from that result's code.
        parentActivity?.performActionWithValidUser { result ->
            offerDetailsViewModel.clipOffer(args.retailerId, offer, bonusDisplayed = result.resultCode == 2)
        }
    }

    override fun onOfferBonusRequest() {
        val offer = offerDetailsViewModel.offer.value ?: return
        // As the bonus view shows it: the video when there is one, else the quiz. Only a bonus
        // still to earn opens.
        val video = offer.video
        // Example: an offer whose video bonus is not available but whose quiz is available opens
        // nothing. The quiz is tested only when there is no video.
        val directions = if (video != null) {
            if (video.bonusState == BonusState.available) {
                OfferDetailsFragmentDirections.actionOfferDetailsFragmentToVideoBonusFragment(args.retailerId, offer)
            } else null
        } else if (offer.quiz?.bonusState == BonusState.available) {
            OfferDetailsFragmentDirections.actionOfferDetailsFragmentToQuizBonusFragment(args.retailerId, offer)
        } else null
        // Navigation also waits for performActionWithValidUser; a null directions value does
        // nothing.
        directions?.let { parentActivity?.performActionWithValidUser { _ -> findNavController().navigate(it) } }
    }

    override fun onRelatedOfferSelected(relatedOfferItem: OfferSectionItem.RelatedOfferItem) {
        // Pushes another details screen for the related offer, keeping the retailer and category.
        // autoClip is false and programId is empty, so that screen loads by offerId.
        findNavController().navigate(
            OfferDetailsFragmentDirections.actionOfferDetailsFragmentSelf(
                retailerId = args.retailerId,
                offerId = relatedOfferItem.offer.offerId,
                selectedCategory = args.selectedCategory
            )
        )
    }

    override fun onClipRelatedOfferRequest(relatedOfferItem: OfferSectionItem.RelatedOfferItem) {
        // Clips the related offer from this screen without opening it.
        clipOffer(relatedOfferItem.offer)
    }
}
