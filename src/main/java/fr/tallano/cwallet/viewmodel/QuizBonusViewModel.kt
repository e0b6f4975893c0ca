/*
 * Submits a quiz answer for an offer's bonus and reports the outcome in uiState. The whole
 * sequence runs on the IO dispatcher: it clips the offer if needed, checks the answer, reads the
 * offer again and pushes it into the repository's shared list, so other screens show its new
 * state. Any throwable along the way, including a failed clip, ends in Error.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.BonusRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.model.Answer
import fr.tallano.cwallet.cwalletsdk.model.Offer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class QuizBonusViewModel @Inject constructor(
    private val bonusRepository: BonusRepository,
    private val offerRepository: OffersRepository,
    private val basketRepository: BasketRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState

    /**
     * Sends the answer, the offer being clipped first when it is not, then reloads the offer.
     */
    fun validateQuiz(retailerId: String, offer: Offer, answer: Answer) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                _uiState.value = withContext(Dispatchers.IO) {
                    // Only a NOT_CLIPPED offer is added first; any other state goes straight to
                    // the answer.
                    if (offer.state == Offer.State.NOT_CLIPPED) {
                        basketRepository.addToBasket(retailerId, offer)
                    }
                    // The repository answers whether the answer was right, and ValidationSuccess
                    // carries that with the offer read afresh.
                    val isRightAnswer = bonusRepository.validateQuiz(retailerId, offer.offerId, offer.quiz.id, answer.id)
                    val updatedOffer = offerRepository.getOffer(retailerId, offer.offerId)
                    // Updating the shared list lets the offers screen's collector redraw this
                    // offer's row.
                    offerRepository.updateOffers(updatedOffer)
                    UiState.ValidationSuccess(isRightAnswer, updatedOffer)
                }
            } catch (e: Throwable) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    fun clearUIState() {
        _uiState.value = UiState.Idle
    }

    /**
     * StateFlow replays its last value, so screens call clearUIState after handling
     * ValidationSuccess or Error.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        data class ValidationSuccess(val isRightAnswer: Boolean, val offer: Offer) : UiState()
        data class Error(val error: Throwable) : UiState()
    }
}
