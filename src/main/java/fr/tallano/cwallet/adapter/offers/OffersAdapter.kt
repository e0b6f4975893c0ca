package fr.tallano.cwallet.adapter.offers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.model.InreadCover
import fr.tallano.cwallet.cwalletsdk.model.Spotlight
import fr.tallano.cwallet.databinding.ItemOfferHpBinding
import fr.tallano.cwallet.view.offers.InreadCoverViewHolder
import fr.tallano.cwallet.view.offers.LoyaltyCardViewHolder
import fr.tallano.cwallet.view.offers.OfferViewHolder
import fr.tallano.cwallet.view.offers.OffersFiltersViewHolder
import fr.tallano.cwallet.view.offers.SpotlightsViewHolder

/**
 * The retailer's home list: header, category filters, spotlights, offers, in-read covers and the
 * loyalty card invitation.
 */
class OffersAdapter(private val listener: OffersAdapterListener) :
    ListAdapter<OffersSectionItem, RecyclerView.ViewHolder>(DiffCallback) {

    interface OffersAdapterListener {
        fun onSpotlightSelected(spotlight: Spotlight)
        fun onOfferSelected(offerItem: OffersSectionItem.OfferItem)
        fun onClipOfferRequest(offerItem: OffersSectionItem.OfferItem)
        fun onAddLoyaltyCardRequest()
        fun onInreadCoverSelected(inreadCover: InreadCover)
        fun onCategorySelected(category: Int)
        fun onRequestSort()
    }

    companion object {
        private const val HEADER_TYPE = 0
        private const val FILTERS_TYPE = 1
        private const val SPOTLIGHTS_TYPE = 2
        private const val OFFER_TYPE = 3
        private const val INREAD_COVER_TYPE = 4
        private const val LOYALTY_CARD_TYPE = 5
    }

    private var filtersViewHolder: OffersFiltersViewHolder? = null

    /** Moves the filters row's selection at once, before the view model sends the new list */
    fun setSelectedCategory(category: Int) {
        filtersViewHolder?.setSelectedIndex(category)
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is OffersSectionItem.OffersHeader -> HEADER_TYPE
        is OffersSectionItem.OffersFiltersHeader -> FILTERS_TYPE
        is OffersSectionItem.SpotlightItem -> SPOTLIGHTS_TYPE
        is OffersSectionItem.OfferItem -> OFFER_TYPE
        is OffersSectionItem.InreadCoverItem -> INREAD_COVER_TYPE
        is OffersSectionItem.LoyaltyCardItem -> LOYALTY_CARD_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int): View = inflater.inflate(layout, parent, false)
        return when (viewType) {
            HEADER_TYPE -> object : RecyclerView.ViewHolder(inflate(R.layout.item_offers_header)) {}
            FILTERS_TYPE -> OffersFiltersViewHolder(inflate(R.layout.item_offers_filters), listener)
            SPOTLIGHTS_TYPE -> SpotlightsViewHolder(inflate(R.layout.item_spotlights), listener)
            OFFER_TYPE -> OfferViewHolder(ItemOfferHpBinding.inflate(inflater, parent, false), listener)
            INREAD_COVER_TYPE -> InreadCoverViewHolder(inflate(R.layout.item_inread_cover), listener)
            else -> LoyaltyCardViewHolder(inflate(R.layout.item_loyalty_card), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OffersSectionItem.OffersFiltersHeader -> {
                filtersViewHolder = holder as OffersFiltersViewHolder
                holder.bind(item)
            }
            is OffersSectionItem.SpotlightItem -> (holder as SpotlightsViewHolder).bind(item)
            is OffersSectionItem.OfferItem -> (holder as OfferViewHolder).bind(item)
            is OffersSectionItem.InreadCoverItem -> (holder as InreadCoverViewHolder).bind(item)
            is OffersSectionItem.LoyaltyCardItem -> (holder as LoyaltyCardViewHolder).bind(item)
            is OffersSectionItem.OffersHeader -> Unit
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<OffersSectionItem>() {
        override fun areItemsTheSame(oldItem: OffersSectionItem, newItem: OffersSectionItem): Boolean =
            when {
                oldItem is OffersSectionItem.OfferItem && newItem is OffersSectionItem.OfferItem ->
                    oldItem.offer.offerId == newItem.offer.offerId
                oldItem is OffersSectionItem.InreadCoverItem && newItem is OffersSectionItem.InreadCoverItem ->
                    oldItem.inreadCover.id == newItem.inreadCover.id
                else -> oldItem::class == newItem::class
            }

        override fun areContentsTheSame(oldItem: OffersSectionItem, newItem: OffersSectionItem): Boolean =
            oldItem == newItem
    }
}
