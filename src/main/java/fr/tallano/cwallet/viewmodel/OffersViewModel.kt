/*
 * Keeps the current retailer's offers screen in step with the repositories. A new current retailer
 * triggers fetchOffers, and any change to the repository's offers rebuilds the rows unless a fetch
 * is running. updateSectionItems is the only builder of the rows. It combines the repository's
 * retailer offers with the selected category, the sort order and the ids being clipped, so each
 * setter changes its input and then calls it. One-off events, a clipped offer or a wallet request,
 * go through buffered channels read as flows, so each is delivered once to one collector.
 */
package fr.tallano.cwallet.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.CategoryViewModel
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.cwalletsdk.data.repository.BasketRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.OffersRepository
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import fr.tallano.cwallet.cwalletsdk.model.Interstitial
import fr.tallano.cwallet.cwalletsdk.model.Offer
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The current retailer's offers list, shared by MainActivity and OffersFragment (activity scope).
 */
@HiltViewModel
class OffersViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val offersRepository: OffersRepository,
    private val basketRepository: BasketRepository,
    private val retailersRepository: RetailersRepository
) : ViewModel() {

    /**
     * Chosen with setSortOrder; it only changes the order in updateSectionItems.
     */
    enum class SortOrder { POPULARITY, DISCOUNT, ENDING_SOON }

    companion object {
        private const val LOG_TAG = "OffersViewModel"
        /** The loyalty card invitation comes after this many rows of offers */
        private const val LOYALTY_CARD_POSITION = 3
    }

    /** Basket items of the current retailer not yet sent for refund */
    val basketItemsCount: StateFlow<Int> =
        combine(basketRepository.basket, retailersRepository.currentRetailer) { basket, retailer ->
            basket.count { !it.isSent && it.retailerId == retailer?.retailerId }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * True while fetchOffers runs. The offers collector in init skips rebuilding meanwhile, and
     * fetchOffers rebuilds once at the end.
     */
    private val _isFetchingOffers = MutableStateFlow(false)
    val isFetchingOffers: StateFlow<Boolean> = _isFetchingOffers

    private val _interstitial = MutableStateFlow<Interstitial?>(null)
    val interstitial: StateFlow<Interstitial?> = _interstitial

    private val _sectionItems = MutableStateFlow<List<OffersSectionItem>>(listOf())
    val sectionItems: StateFlow<List<OffersSectionItem>> = _sectionItems

    /** Index in the category menu, "all" being 0 */
    private val _selectedCategory = MutableStateFlow(0)
    val selectedCategory: StateFlow<Int> = _selectedCategory

    /** Offers just clipped, for the bonus invitation */
    private val _clippedOffers = Channel<Offer>(Channel.BUFFERED)
    val clippedOffers: Flow<Offer> = _clippedOffers.receiveAsFlow()

    /** Sent when offers asked for with launchWalletActivityOnSuccess are loaded */
    private val _walletRequests = Channel<Unit>(Channel.BUFFERED)
    val walletRequests: Flow<Unit> = _walletRequests.receiveAsFlow()

    var didDisplayInterstitial = false

    /**
     * Starts at POPULARITY and, unlike the selected category, is not reset when the retailer
     * changes.
     */
    private var sortOrder = SortOrder.POPULARITY
    /**
     * Retailer of the last fetch asked for, used to skip repeated fetches. It is cleared on
     * failure so the next call tries again.
     */
    private var requestedRetailerId: String? = null
    /**
     * Read and written only from viewModelScope coroutines and from callers, on the main
     * dispatcher that viewModelScope uses. Each rebuild reads it for the clipping flag of each
     * row.
     */
    private val clippingOfferIds = mutableSetOf<String>()

    init {
        // A newly chosen retailer gets its offers; offers changed elsewhere (bonus, details) show here
        viewModelScope.launch {
            // Every non-null current retailer calls fetchOffers, whose own check skips a retailer
            // already requested.
            retailersRepository.currentRetailer.filterNotNull().collect { fetchOffers(it.retailerId) }
        }
        viewModelScope.launch {
            offersRepository.offers.collect { if (!_isFetchingOffers.value) updateSectionItems() }
        }
    }

    /**
     * Loads the retailer's offers (and the member's basket). Without refresh, offers already asked
     * for that retailer are not loaded again.
     */
    fun fetchOffers(retailerId: String, refresh: Boolean = false, launchWalletActivityOnSuccess: Boolean = false) {
        // A refresh or a wallet request always goes through. Otherwise a retailer is fetched once,
        // even while its first fetch is still running.
        if (!refresh && !launchWalletActivityOnSuccess && retailerId == requestedRetailerId) {
            return
        }
        // Category indexes belong to one retailer's menu, so switching retailer goes back to "all"
        // at index 0.
        if (retailerId != requestedRetailerId) {
            _selectedCategory.value = 0
        }
        // Set before the coroutine starts, so a second call for the same retailer made meanwhile
        // is already skipped.
        requestedRetailerId = retailerId
        viewModelScope.launch {
            _isFetchingOffers.value = true
            try {
                offersRepository.getOffers(retailerId)
                if (AuthenticationManager.with(context).isAuthenticated) {
                    // Asked for only for an authenticated member. A failure here also counts as a
                    // failed fetch and clears requestedRetailerId.
                    basketRepository.getBasket(retailerId)
                }
                if (launchWalletActivityOnSuccess) {
                    // Sent only when the offers and basket loads both succeed; a failure skips it.
                    _walletRequests.send(Unit)
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Offers of $retailerId not loaded", e)
                requestedRetailerId = null
            }
            // Cleared before the list is sent, so its observers see the loading as finished
            _isFetchingOffers.value = false
            // Runs after success and failure alike, so the screen always gets rows built from
            // whatever the repository now holds.
            updateSectionItems()
        }
    }

    fun fetchInterstitial(retailerId: String) {
        viewModelScope.launch {
            try {
                // On failure the previous interstitial stays in place.
                _interstitial.value = offersRepository.getInterstitial(retailerId)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Interstitial of $retailerId not loaded", e)
            }
        }
    }

    fun setSelectedCategory(category: Int) {
        _selectedCategory.value = category
        updateSectionItems()
    }

    /**
     * Null when the index is past the menu. For example, index 3 with two retailer categories
     * finds nothing, since the menu's indexes are 0 to 2.
     */
    fun getSelectedCategoryName(): String? = categories().getOrNull(_selectedCategory.value)?.name

    fun setSortOrder(sortOrder: SortOrder) {
        this.sortOrder = sortOrder
        updateSectionItems()
    }

    /** Adds the offer to the basket, then shows it clipped and announces it in clippedOffers */
    fun clipOffer(retailerId: String, offer: Offer, wasBonusDisplayed: Boolean) {
        // Marked and rebuilt before the request, so the row shows its clipping state at once.
        clippingOfferIds.add(offer.offerId)
        updateSectionItems()
        viewModelScope.launch {
            try {
                basketRepository.addToBasket(retailerId, offer, wasBonusDisplayed)
                val clippedOffer = offersRepository.getOffer(retailerId, offer.offerId)
                // This changes the repository's offers flow, whose collector in init may rebuild
                // the rows as well.
                offersRepository.updateOffers(clippedOffer)
                _clippedOffers.send(clippedOffer)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Offer ${offer.offerId} not clipped", e)
            }
            // Reached after success or a logged failure, then rebuilt so the row leaves its
            // clipping state.
            clippingOfferIds.remove(offer.offerId)
            updateSectionItems()
        }
    }

    /**
     * Index 0 is the "all" entry with an empty id, and retailer category i sits at index i + 1.
     * For that reason the selected flag compares against index + 1.
     */
    private fun categories(): List<CategoryViewModel> {
        val selected = _selectedCategory.value
        val all = CategoryViewModel("", context.getString(R.string.offers_category_all), selected == 0)
        return listOf(all) + offersRepository.retailerOffers.value?.categories.orEmpty().mapIndexed { index, category ->
            CategoryViewModel(category.id, category.name, selected == index + 1)
        }
    }

    private fun updateSectionItems() {
        val retailerOffers = offersRepository.retailerOffers.value
        // Until retailer offers are loaded, the screen gets no rows at all, not even the headers.
        if (retailerOffers == null) {
            _sectionItems.value = listOf()
            return
        }
        val categories = categories()
        // An empty id, from the "all" entry or an index out of range, turns the category filter
        // off.
        val categoryId = categories.getOrNull(_selectedCategory.value)?.id.orEmpty()
        val offers = offersRepository.offers.value
            .filter { categoryId.isEmpty() || it.categoryIds.contains(categoryId) }
            .let { offers ->
                when (sortOrder) {
                    SortOrder.POPULARITY -> offers.sortedByDescending { it.popularity }
                    SortOrder.DISCOUNT -> offers.sortedByDescending { it.discount }
                    // Offers without an end date sort last.
                    SortOrder.ENDING_SOON -> offers.sortedBy { it.endDate?.time ?: Long.MAX_VALUE }
                }
            }

        val rows = offers.map<Offer, OffersSectionItem> {
            OffersSectionItem.OfferItem(it, clippingOfferIds.contains(it.offerId))
        }.toMutableList()
        // Covers go in by increasing position, each position clamped to the current size, and
        // positions count covers already inserted. For example, with 2 offers, covers at 1 and 5
        // give offer, cover, offer, cover.
        retailerOffers.inreadCovers.sortedBy { it.position }.forEach {
            rows.add(it.position.coerceIn(0, rows.size), OffersSectionItem.InreadCoverItem(it))
        }
        if (retailersRepository.currentRetailer.value?.hasLoyaltyCard() == true) {
            // Inserted after the covers, at index 3 or at the end when there are fewer rows, so
            // covers count towards its position.
            rows.add(minOf(LOYALTY_CARD_POSITION, rows.size), OffersSectionItem.LoyaltyCardItem)
        }

        // Headers and spotlights come before every row, so cover and loyalty positions count from
        // the first offer row, not from the start of the list.
        _sectionItems.value = buildList {
            add(OffersSectionItem.OffersHeader)
            add(OffersSectionItem.OffersFiltersHeader(categories))
            if (retailerOffers.spotlights.isNotEmpty()) {
                add(OffersSectionItem.SpotlightItem(retailerOffers.spotlights))
            }
            addAll(rows)
        }
    }
}
