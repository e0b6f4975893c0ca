/*
 * Maps each UI state from the video bonus view model onto the video bonus fragment and its parent
 * activity, covering the loading indicator, messages and navigation back. The fragment collects
 * the view model's UI state with an instance of this collector while its view is started. Both
 * success states store the updated offer under the "offer" key in the previous back stack entry's
 * saved state, then pop back. Error shows the message, then clears the view model's UI state.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import androidx.navigation.fragment.findNavController

import fr.tallano.cwallet.R
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.extension.showMessage
import fr.tallano.cwallet.viewmodel.VideoBonusViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects and handles the different UI states of the video bonus screen.
 */
internal class UiStateCollector(private val fragment: VideoBonusFragment) : FlowCollector<VideoBonusViewModel.UiState> {
    /**
     * Every branch except Loading hides the loading indicator first.
     */
    override suspend fun emit(state: VideoBonusViewModel.UiState) {
        when (state) {
            is VideoBonusViewModel.UiState.Idle -> fragment.parentActivity?.hideLoading()
            is VideoBonusViewModel.UiState.Loading -> fragment.parentActivity?.showLoading()
            is VideoBonusViewModel.UiState.LoadingSuccess -> fragment.parentActivity?.hideLoading()
            is VideoBonusViewModel.UiState.ValidationSuccess -> {
                fragment.parentActivity?.hideLoading()
                // Storing the offer and going back wait for the message's completion callback, so
                // the previous screen gets the validated offer only then.
                fragment.parentActivity?.showMessage(
                    message = fragment.getString(R.string.bonus_validated_alert, state.offer.video.bonus.currencyString()),
                    completion = {
                        // Pass the updated offer to the previous screen
                        fragment.findNavController().previousBackStackEntry?.savedStateHandle?.set("offer", state.offer)
                        // Back to previous screen
                        fragment.backAction()
                    }
                )
            }
            is VideoBonusViewModel.UiState.AddToBasketSuccess -> {
                fragment.parentActivity?.hideLoading()
                // Unlike validation, this branch shows no message: it stores the offer and returns
                // at once.
                fragment.findNavController().previousBackStackEntry?.savedStateHandle?.set("offer", state.offer)
                fragment.backAction()
            }
            is VideoBonusViewModel.UiState.Error -> {
                fragment.parentActivity?.hideLoading()
                fragment.parentActivity?.showError(state.error.message)
                fragment.videoBonusViewModel.clearUIState()
            }
        }
    }
}
