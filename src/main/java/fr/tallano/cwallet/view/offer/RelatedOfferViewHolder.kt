/*
 * Renders a compact card for an offer related to the one on screen: brand name, title, packshot,
 * unit count, bonus status, discount and a clip-state view. The bonus status comes from the quiz
 * first, and from the video only when there is no quiz. An activated bonus also increases the
 * amount shown as the discount. Click handlers are set again on every bind and capture the bound
 * item. They route a tap either to opening the offer or to clipping it through the adapter's
 * listener.
 */
package fr.tallano.cwallet.view.offer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import fr.tallano.cwallet.databinding.ItemOfferHpBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.percentageString
import fr.tallano.cwallet.view.offers.pictureUrl

class RelatedOfferViewHolder(private val binding: ItemOfferHpBinding,
                             private val listener: OfferAdapter.OfferAdapterListener,
) : RecyclerView.ViewHolder(binding.root) {

    private var relatedOfferItem: OfferSectionItem.RelatedOfferItem? = null

    fun bind(relatedOfferItem: OfferSectionItem.RelatedOfferItem) {
        this.relatedOfferItem = relatedOfferItem

        // The brand is looked up by id on each bind. If no brand is returned, the brand text is
        // set to null.
        val brand = BrandsService.getInstance().getBrand(relatedOfferItem.offer.brandId)
        binding.brand.text = brand?.name
        binding.name.text = relatedOfferItem.offer.title
        Glide.with(itemView.context)
                .load(itemView.context.pictureUrl(relatedOfferItem.offer.urlImg))
                .centerCrop()
                .into(binding.packshot)

        if (relatedOfferItem.offer.requiredUnits > 1) {
            binding.requiredUnitsLayout.visibility = View.VISIBLE
            binding.requiredUnits.text = "x${relatedOfferItem.offer.requiredUnits}"
        } else {
            binding.requiredUnitsLayout.visibility = View.GONE
        }

        // Both bonus views start visible and are hidden only when the offer has neither a quiz nor
        // a video. bonusAmount stays 0.0 unless the chosen bonus is activated.
        binding.bonusSeparator.visibility = View.VISIBLE
        binding.bonus.visibility = View.VISIBLE
        var bonusAmount = 0.0
        // A non-null quiz decides the bonus text even when a video also exists. The video is
        // checked only in the run branch, which is reached when the quiz is null.
        relatedOfferItem.offer.quiz?.let { quiz ->
            when (quiz.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, quiz.amount.currencyString())
                }
                BonusState.activated -> {
                    bonusAmount = quiz.bonus
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_quiz_bonus_quota_reached)
                }
            }
        } ?: run {
            relatedOfferItem.offer.video?.let { video ->
                when (video.bonusState) {
                    BonusState.available -> {
                        binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, video.amount.currencyString())
                    }
                    BonusState.activated -> {
                        bonusAmount = video.bonus
                        binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    }
                    BonusState.quotaReached -> {
                        binding.bonus.text = itemView.context.getString(R.string.offers_video_bonus_quota_reached)
                    }
                }
            } ?: run {
                binding.bonusSeparator.visibility = View.GONE
                binding.bonus.visibility = View.GONE
            }
        }

        // Discount type 1 is a percentage, anything else an amount
        if (relatedOfferItem.offer.discountType == 1) {
            binding.discount.text = relatedOfferItem.offer.discount.percentageString()
        } else {
            binding.discount.text = (relatedOfferItem.offer.discount + bonusAmount).currencyString()
        }

        // This last check decides the separator and overrides the visibility set above. The
        // separator is shown only for multi-unit offers whose activated bonus amount is positive.
        if (relatedOfferItem.offer.requiredUnits > 1 && bonusAmount > 0.0) {
            binding.bonusSeparator.visibility = View.VISIBLE
        } else {
            binding.bonusSeparator.visibility = View.GONE
        }

        binding.stateView.setRelatedOfferItem(relatedOfferItem)

        // Listeners are replaced on each bind and capture this bind's item, so a recycled holder
        // reports the item it currently shows.
        itemView.setOnClickListener {
            listener.onRelatedOfferSelected(relatedOfferItem)
        }
        binding.stateView.setOnClickListener {
            // A clip is requested only for an offer that is not yet clipped and has no clip in
            // progress, so a tap during clipping sends no second request. In every other case the
            // tap opens the offer, just like a tap on the card.
            if (relatedOfferItem.offer.state == Offer.State.NOT_CLIPPED && !relatedOfferItem.isClipping) {
                listener.onClipRelatedOfferRequest(relatedOfferItem)
            } else {
                listener.onRelatedOfferSelected(relatedOfferItem)
            }
        }
    }
}
