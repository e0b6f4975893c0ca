package fr.tallano.cwallet.adapter.offer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.databinding.ItemOfferDetailsBinding
import fr.tallano.cwallet.databinding.ItemOfferHpBinding
import fr.tallano.cwallet.view.offer.OfferDetailsViewHolder
import fr.tallano.cwallet.view.offer.RelatedOfferViewHolder

/**
 * The offer details list: the offer's details row, then related offer rows. The search and check
 * screens show their results as related offer rows only.
 */
class OfferAdapter(private val listener: OfferAdapterListener) :
    ListAdapter<OfferSectionItem, RecyclerView.ViewHolder>(DiffCallback) {

    interface OfferAdapterListener {
        fun onOfferBonusRequest()
        fun onRelatedOfferSelected(relatedOfferItem: OfferSectionItem.RelatedOfferItem)
        fun onClipRelatedOfferRequest(relatedOfferItem: OfferSectionItem.RelatedOfferItem)
    }

    companion object {
        private const val DETAILS_TYPE = 0
        private const val RELATED_OFFER_TYPE = 1
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is OfferSectionItem.OfferDetailsItem -> DETAILS_TYPE
        is OfferSectionItem.RelatedOfferItem -> RELATED_OFFER_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == DETAILS_TYPE) {
            OfferDetailsViewHolder(ItemOfferDetailsBinding.inflate(inflater, parent, false), listener)
        } else {
            RelatedOfferViewHolder(ItemOfferHpBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OfferSectionItem.OfferDetailsItem -> (holder as OfferDetailsViewHolder).bind(item)
            is OfferSectionItem.RelatedOfferItem -> (holder as RelatedOfferViewHolder).bind(item)
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<OfferSectionItem>() {
        override fun areItemsTheSame(oldItem: OfferSectionItem, newItem: OfferSectionItem): Boolean =
            when {
                oldItem is OfferSectionItem.OfferDetailsItem && newItem is OfferSectionItem.OfferDetailsItem ->
                    oldItem.offer.offerId == newItem.offer.offerId
                oldItem is OfferSectionItem.RelatedOfferItem && newItem is OfferSectionItem.RelatedOfferItem ->
                    oldItem.offer.offerId == newItem.offer.offerId
                else -> false
            }

        // Offers have no equals, so a reloaded offer always counts as changed.
        override fun areContentsTheSame(oldItem: OfferSectionItem, newItem: OfferSectionItem): Boolean =
            oldItem == newItem
    }
}
