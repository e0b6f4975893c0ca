/*
 * Binds one offer row: brand, title, packshot, a units tag, a quiz or video bonus label, the
 * discount, and the clip state. An activated bonus amount is found while choosing the bonus label.
 * It is then added to a non-percentage discount, and it decides whether the bonus separator shows.
 * Every view is reset on each bind so a recycled holder keeps no earlier offer's values. Taps go
 * to the adapter listener, either as a clip request or as a selection.
 */
package fr.tallano.cwallet.view.offers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import fr.tallano.cwallet.databinding.ItemOfferHpBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.percentageString

class OfferViewHolder(private val binding: ItemOfferHpBinding, private val listener: OffersAdapter.OffersAdapterListener,) : RecyclerView.ViewHolder(binding.root) {

    private var offerItem: OffersSectionItem.OfferItem? = null

    internal fun bind(offerItem: OffersSectionItem.OfferItem) {
        this.offerItem = offerItem

        // The brand text is null when the lookup finds no brand for this id.
        binding.brand.text = BrandsService.getInstance().getBrand(offerItem.offer.brandId)?.name
        binding.name.text = offerItem.offer.title

        Glide.with(itemView.context)
            .load(itemView.context.pictureUrl(offerItem.offer.urlImg))
            .centerCrop()
            .into(binding.packshot)

        // A count of 3 shows "x3"; 1 or less hides the tag and empties its text.
        if (offerItem.offer.requiredUnits > 1) {
            binding.requiredUnitsLayout.visibility = View.VISIBLE
            binding.requiredUnits.text = "x" + offerItem.offer.requiredUnits
        } else {
            binding.requiredUnitsLayout.visibility = View.GONE
            binding.requiredUnits.text = ""
        }

        // Stays 0 unless the quiz or video bonus is activated, so only an activated bonus changes
        // the discount.
        var bonus = 0.0
        binding.bonusSeparator.visibility = View.VISIBLE
        binding.bonus.visibility = View.VISIBLE
        val quiz = offerItem.offer.quiz
        val video = offerItem.offer.video
        // A quiz takes precedence; the video is read only when the offer has no quiz.
        if (quiz != null) {
            when (quiz.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, quiz.amount.currencyString())
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    bonus = quiz.bonus
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_quiz_bonus_quota_reached)
                }
            }
        } else if (video != null) {
            when (video.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, video.amount.currencyString())
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    bonus = video.bonus
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_video_bonus_quota_reached)
                }
            }
        }  else {
            binding.bonusSeparator.visibility = View.GONE
            binding.bonus.visibility = View.GONE
        }

        // With discountType 1 the discount is shown as a percentage and any bonus is left out.
        // Otherwise a discount of 2.0 plus an activated bonus of 0.5 shows as 2.5 in currency.
        if (offerItem.offer.discountType == 1) {
            binding.discount.text = offerItem.offer.discount.percentageString()
        } else {
            val discount = offerItem.offer.discount + bonus
            binding.discount.text = discount.currencyString()
        }

        // This decides the separator's final visibility for the bind: shown only with a units tag
        // and an activated bonus.
        if (offerItem.offer.requiredUnits > 1 && bonus > 0) {
            binding.bonusSeparator.visibility = View.VISIBLE
        } else {
            binding.bonusSeparator.visibility = View.GONE
        }

        binding.stateView.setOfferItem(offerItem)

        itemView.setOnClickListener { listener.onOfferSelected(offerItem) }
        binding.stateView.setOnClickListener {
            // Only a not-clipped offer with no clip in progress asks to clip; any other state
            // opens the offer.
            if (offerItem.offer.state == Offer.State.NOT_CLIPPED && !offerItem.isClipping) {
                listener.onClipOfferRequest(offerItem)
            } else {
                listener.onOfferSelected(offerItem)
            }
        }
    }
}
