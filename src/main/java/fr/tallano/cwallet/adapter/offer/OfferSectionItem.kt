package fr.tallano.cwallet.adapter.offer

import fr.tallano.cwallet.cwalletsdk.model.Offer

/** The rows of the offer details list: the offer itself, then the retailer's other offers */
sealed class OfferSectionItem {
    data class OfferDetailsItem(val offer: Offer) : OfferSectionItem()
    data class RelatedOfferItem(val offer: Offer, val isClipping: Boolean) : OfferSectionItem()
}
