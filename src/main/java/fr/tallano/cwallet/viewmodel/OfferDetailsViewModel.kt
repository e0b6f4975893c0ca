/*
 * Loads one offer and its retailer's other offers on the IO dispatcher, and reports progress in
 * uiState. sectionItems is derived from three flows: the offer, the related list and the ids being
 * clipped. A change to any one of them rebuilds the rows. clipOffer marks an id as clipping, adds
 * the offer to the basket, reads it again and pushes the new copy both to the repository and to
 * this model through updateOffer, then unmarks the id. Screens act on LoadingSuccess, ClipSuccess
 * or Error and reset with clearUIState.
 */
package fr.tallano.cwallet.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.Offer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One offer and the other offers of its retailer, those sharing a category with it first.
 */
@HiltViewModel
class OfferDetailsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val offersRepository: OffersRepository,
    private val basketRepository: BasketRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState
    private val _offer = MutableStateFlow<Offer?>(null)
    val offer: StateFlow<Offer?> = _offer
    /**
     * Never holds the main offer itself; fetchOffer fills it before setting the offer.
     */
    private val relatedOffers = MutableStateFlow<List<Offer>>(listOf())
    /**
     * Ids with a clip request in flight; each related row reads this set to show its clipping
     * state.
     */
    private val _clippingOfferIds = MutableStateFlow<Set<String>>(setOf())
    val clippingOfferIds: StateFlow<Set<String>> = _clippingOfferIds

    /** The offer's row, then one row per related offer. Empty until the offer is loaded. */
    val sectionItems: StateFlow<List<OfferSectionItem>> =
        combine(_offer, relatedOffers, _clippingOfferIds) { offer, related, clipping ->
            if (offer == null) listOf()
            else listOf(OfferSectionItem.OfferDetailsItem(offer)) +
                    related.map { OfferSectionItem.RelatedOfferItem(it, it.offerId in clipping) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    /** Set once the offer has been clipped on arrival, so it is asked only once. */
    var autoClipDone = false

    /**
     * Loads the offer offerId, or when it is empty the retailer's offer of programId.
     */
    fun fetchOffer(retailerId: String, offerId: String, programId: String) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                withContext(Dispatchers.IO) {
                    val offers = retailerOffers(retailerId)
                    // An empty offerId falls back to the first of the retailer's offers with the
                    // given programId. When none matches, a not_found CWalletException reaches
                    // uiState as Error and nothing is published.
                    val id = offerId.ifEmpty {
                        offers.firstOrNull { it.programId == programId }?.offerId
                            ?: throw CWalletException.getCWalletException(context, "not_found")
                    }
                    val offer = offersRepository.getOffer(retailerId, id)
                    // Sorting on a Boolean puts true first and is stable. For example, offers
                    // A(cat 1), B(cat 2) and C(cat 1), with the main offer in cat 1, become A, C,
                    // B.
                    relatedOffers.value = offers.filter { it.offerId != offer.offerId }
                        .sortedByDescending { related -> related.categoryIds.any { it in offer.categoryIds } }
                    // Set last. sectionItems stays empty while the offer is null, so it never
                    // shows the offer row without its related rows.
                    _offer.value = offer
                }
                _uiState.value = UiState.LoadingSuccess
            } catch (e: Throwable) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    /**
     * The current retailer's offers as the offers list holds them (loaded when it holds none), or
     * another retailer's offers, read without touching that list.
     */
    private suspend fun retailerOffers(retailerId: String): List<Offer> =
        if (retailerId == RetailersHelper.getCurrentRetailer()?.retailerId) {
            // The shared list is loaded only when it holds nothing; otherwise it is used exactly
            // as it stands.
            offersRepository.offers.value.ifEmpty { offersRepository.getOffers(retailerId).offers }
        } else {
            offersRepository.getOffers(retailerId, keep = false).offers
        }

    /**
     * Clips the offer (the details' one or a related one), then reloads it everywhere it shows.
     */
    fun clipOffer(retailerId: String, offer: Offer, bonusDisplayed: Boolean) {
        viewModelScope.launch {
            // Added before the request and removed in finally, so the flag clears on success and
            // on failure alike.
            _clippingOfferIds.update { it + offer.offerId }
            try {
                val updatedOffer = withContext(Dispatchers.IO) {
                    basketRepository.addToBasket(retailerId, offer, bonusDisplayed)
                    val updatedOffer = offersRepository.getOffer(retailerId, offer.offerId)
                    offersRepository.updateOffers(updatedOffer)
                    updatedOffer
                }
                // Runs back on the launching dispatcher and swaps in the new copy, which rebuilds
                // sectionItems.
                updateOffer(updatedOffer)
                _uiState.value = UiState.ClipSuccess(updatedOffer)
            } catch (e: Throwable) {
                _uiState.value = UiState.Error(e)
            } finally {
                _clippingOfferIds.update { it - offer.offerId }
            }
        }
    }

    /** Replaces the offer, or the related offer, with the same id by this newer copy. */
    fun updateOffer(offer: Offer) {
        // While no offer is loaded, _offer.value is null and every id goes to the related branch.
        // An id found nowhere changes nothing.
        if (offer.offerId == _offer.value?.offerId) {
            _offer.value = offer
        } else {
            relatedOffers.update { related -> related.map { if (it.offerId == offer.offerId) offer else it } }
        }
    }

    fun clearUIState() {
        _uiState.value = UiState.Idle
    }

    /**
     * StateFlow replays its last value, so a screen calls clearUIState after handling a one-off
     * state such as ClipSuccess or Error.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        data class ClipSuccess(val offer: Offer) : UiState()
        data class Error(val error: Throwable) : UiState()
    }
}
