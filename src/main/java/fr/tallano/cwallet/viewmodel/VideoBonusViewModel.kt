/*
 * Drives a video bonus screen where each action sets the shared uiState to Loading, runs
 * repository calls on the IO dispatcher, then publishes a success state or Error. fetchVideo loads
 * the offer's video into video. validateVideo and clipOffer add the offer to the basket when
 * needed, re-read it and pass it to updateOffers before reporting it. Because every action writes
 * the same uiState, the screen calls clearUIState after handling a result to return to Idle.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.BonusRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.model.Video
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class VideoBonusViewModel @Inject constructor(
    private val bonusRepository: BonusRepository,
    private val offerRepository: OffersRepository,
    private val basketRepository: BasketRepository
) : ViewModel() {

    /**
     * Single state shared by all three actions, so a later call overwrites any result the screen
     * has not yet consumed.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState
    private val _video = MutableStateFlow<Video?>(null)
    val video: StateFlow<Video?> = _video
    private val _offer = MutableStateFlow<Offer?>(null)
    val offer: StateFlow<Offer?> = _offer

    fun fetchVideo(offer: Offer) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val video = withContext(Dispatchers.IO) {
                    bonusRepository.getVideo(offer)
                }
                _video.value = video
                _uiState.value = UiState.LoadingSuccess

            } catch (e: CWalletException) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    fun validateVideo(retailerId: String, offer: Offer) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val updatedOffer = withContext(Dispatchers.IO) {
                    // Steps run in order and stop at the first exception: if the basket add
                    // succeeds but validation throws, the offer stays in the basket and Error is
                    // published.
                    if (offer.state == Offer.State.NOT_CLIPPED) {
                        basketRepository.addToBasket(retailerId, offer)
                    }
                    // Both checks read the offer as passed in, not a refreshed copy.
                    if (offer.video.bonusState == BonusState.available) {
                        bonusRepository.validateVideo(retailerId, offer.offerId, offer.video.id)
                    }
                    // Re-reading after the writes gives the offer's state after the update, which
                    // is stored via updateOffers and returned for ValidationSuccess.
                    val updatedOffer = offerRepository.getOffer(retailerId, offer.offerId)
                    offerRepository.updateOffers(updatedOffer)
                    updatedOffer
                }
                _uiState.value = UiState.ValidationSuccess(updatedOffer)

            } catch (e: Throwable) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    fun clipOffer(retailerId: String, offer: Offer) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val updatedOffer = withContext(Dispatchers.IO) {
                    // Same flow as validateVideo without the video step, so an already clipped
                    // offer is only re-read and stored.
                    if (offer.state == Offer.State.NOT_CLIPPED) {
                        basketRepository.addToBasket(retailerId, offer)
                    }
                    val updatedOffer = offerRepository.getOffer(retailerId, offer.offerId)
                    offerRepository.updateOffers(updatedOffer)
                    updatedOffer
                }
                _uiState.value = UiState.AddToBasketSuccess(updatedOffer)

            } catch (e: Throwable) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    /**
     * Returns to Idle so a consumed success or Error is not handled again.
     */
    fun clearUIState() {
        _uiState.value = UiState.Idle
    }


    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        /**
         * Success variants carry the re-read offer so the screen can show it without another
         * fetch.
         */
        data class AddToBasketSuccess(val offer: Offer) : UiState()
        data class ValidationSuccess(val offer: Offer) : UiState()
        data class Error(val error: Throwable) : UiState()
    }

}
