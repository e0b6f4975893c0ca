/*
 * Loads startup data for a loading screen and reports the outcome as one state value. fetchData
 * first fetches the account when the user is authenticated, then runs five repository loads in
 * parallel on the IO dispatcher. Failures from both stages are collected into one list instead of
 * stopping the load. The state ends as LoadingSuccess when nothing failed and Partial otherwise,
 * and observers read it through uiState, which starts at Idle.
 */
package fr.tallano.cwallet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fr.tallano.cwallet.cwalletsdk.data.repository.BrandsRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.GamesRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.SponsorshipRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class LoadingViewModel @Inject constructor(
    private val retailersRepository: RetailersRepository,
    private val userRepository: UserRepository,
    private val brandsRepository: BrandsRepository,
    private val sponsorshipRepository: SponsorshipRepository,
    private val gamesRepository: GamesRepository
) : ViewModel() {

    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object LoadingSuccess : UiState()
        /**
         * Lists the account error first, if there is one, then the load errors in task order.
         */
        data class Partial(val failures: List<Throwable>) : UiState()
        data class Error(val error: Throwable) : UiState()
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = _uiState

    /**
     * Returns the launched Job so callers can wait for or cancel the load; it runs in
     * viewModelScope and stops when the ViewModel is cleared.
     */
    fun fetchData(): Job = viewModelScope.launch {
        _uiState.value = UiState.Loading

        try {
            val accountFailures = buildList {
                // The account fetch finishes before the parallel loads start.
                if (userRepository.isAuthenticated) {
                    runCatching { withContext(Dispatchers.IO) { userRepository.getAccount() } }
                        .onFailure { add(it) }
                }
            }

            // Each task wraps its own failure so one failing call does not cancel the others
            val loadingResults: List<Result<Any?>> = supervisorScope {
                listOf(
                    async(Dispatchers.IO) { runCatching { retailersRepository.getRetailers() } },
                    async(Dispatchers.IO) { runCatching { brandsRepository.getBrands() } },
                    async(Dispatchers.IO) { runCatching { gamesRepository.getGames() } },
                    async(Dispatchers.IO) { runCatching { gamesRepository.getEvents() } },
                    async(Dispatchers.IO) {
                        runCatching { sponsorshipRepository.getSponsorshipCampaign() }
                    }
                ).awaitAll()
            }

            // For example, an unauthenticated user whose brand and event loads fail gets two
            // errors, brands then events, and so Partial.
            val failures = accountFailures + loadingResults.mapNotNull { it.exceptionOrNull() }

            _uiState.value = when {
                failures.isEmpty() -> UiState.LoadingSuccess
                else -> UiState.Partial(failures)
            }

        } catch (error: Throwable) {
            // Reached only when code outside the runCatching wrappers throws, such as the
            // isAuthenticated check.
            _uiState.value = UiState.Error(error)
        }
    }

    companion object {
        private const val LOG_TAG = "LoadingViewModel"
    }
}
