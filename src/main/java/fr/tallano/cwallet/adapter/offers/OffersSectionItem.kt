package fr.tallano.cwallet.adapter.offers

import fr.tallano.cwallet.cwalletsdk.model.InreadCover
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.model.Spotlight

/** The rows of the offers list, in the order OffersViewModel builds them */
sealed class OffersSectionItem {
    object OffersHeader : OffersSectionItem()
    data class OffersFiltersHeader(val categoriesViewModels: List<CategoryViewModel>) : OffersSectionItem()
    data class SpotlightItem(val spotlights: List<Spotlight>) : OffersSectionItem()
    data class OfferItem(val offer: Offer, val isClipping: Boolean) : OffersSectionItem()
    data class InreadCoverItem(val inreadCover: InreadCover) : OffersSectionItem()
    object LoyaltyCardItem : OffersSectionItem()
}

/** One entry of the category menu; the first one ("all") shows every offer */
data class CategoryViewModel(val id: String, val name: String, val isSelected: Boolean)
