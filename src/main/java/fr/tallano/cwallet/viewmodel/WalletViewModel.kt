/*
 * Drives the wallet basket screen. It exposes the repository's basket minus the items already
 * sent, and it runs fetch, remove and receipt-send actions through one launcher that reports
 * progress in uiState. Each action sets Loading and runs its suspend repository call on
 * viewModelScope. It then sets a success state, or Error with whatever was thrown; clearUIState
 * returns to Idle once the screen has handled a result. The basket list changes through the
 * repository's flow, not through these actions.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.model.BasketItem
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The basket of the wallet and of the refund: the clipped offers not yet sent for refund, their
 * removal and the sending of the receipts.
 */
@HiltViewModel
class WalletViewModel @Inject constructor(
    private val basketRepository: BasketRepository,
    private val offersRepository: OffersRepository
) : ViewModel() {

    /** The basket items of the retailer loaded last that are not yet sent for refund. */
    val basket: StateFlow<List<BasketItem>> = basketRepository.basket
        .map { items -> items.filter { !it.isSent } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    /**
     * Starts Idle. perform moves it through Loading to a success state or Error, and only
     * clearUIState sets it back to Idle.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState

    fun fetchBasket(retailerId: String) = perform {
        basketRepository.getBasket(retailerId)
    }

    /**
     * The two repository calls run in order; if the removal throws, the offers update is skipped
     * and Error is set.
     */
    fun removeFromBasket(basketItem: BasketItem) = perform {
        basketRepository.removeFromBasket(basketItem)
        // The offers list shows the offer unclipped again.
        offersRepository.updateOffers(offersRepository.getOffer(basketItem.retailerId, basketItem.offer.offerId))
    }

    /**
     * Uses ReceiptsSent rather than LoadingSuccess, so the screen can tell a sent batch of
     * receipts from a plain reload.
     */
    fun sendReceipts(retailerId: String, base64Images: List<String>) = perform(UiState.ReceiptsSent) {
        basketRepository.sendReceipts(retailerId, base64Images)
    }

    fun clearUIState() {
        _uiState.value = UiState.Idle
    }

    /**
     * Each call launches its own coroutine, so overlapping actions both write _uiState and the
     * last to finish wins. For example, a fetch that ends after a failed remove replaces Error
     * with LoadingSuccess.
     */
    private fun perform(success: UiState = UiState.LoadingSuccess, action: suspend () -> Unit) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                action()
                _uiState.value = success
            } catch (e: Throwable) {
                // Any Throwable, not only an Exception, ends up here, held inside Error.
                _uiState.value = UiState.Error(e)
            }
        }
    }

    /**
     * Idle is the resting state, LoadingSuccess and ReceiptsSent are the two outcomes perform can
     * report as success, and Error carries the thrown value.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        object ReceiptsSent : UiState()
        data class Error(val error: Throwable) : UiState()
    }
}
