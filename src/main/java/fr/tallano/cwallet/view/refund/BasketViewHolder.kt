/*
 * Fills one basket row from an offer: brand, title, packshot, discount, required units and a
 * single bonus line. Every visibility is set in both directions on each bind because RecyclerView
 * reuses holders. The bonus row is made visible first, then filled from the quiz or, failing that,
 * the video; each of those branches returns early, so the row is hidden only when the offer has
 * neither.
 */
package fr.tallano.cwallet.view.refund

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.refund.BasketSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import fr.tallano.cwallet.databinding.ItemBasketBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.percentageString
import fr.tallano.cwallet.view.offers.pictureUrl

class BasketViewHolder(private val binding: ItemBasketBinding) : RecyclerView.ViewHolder(binding.root) {

    private var basketItem: BasketSectionItem.Item? = null

    internal fun bind(basketItem: BasketSectionItem.Item) {

        this.basketItem = basketItem
        val offer = basketItem.basketItem.offer

        // The brand name is looked up by brandId; an unknown brand sets null text, which clears
        // whatever a previous row left.
        binding.brand.text = BrandsService.getInstance().getBrand(offer.brandId)?.name
        binding.name.text = offer.title

        // A verified row shows the marker in place of the packshot, which stays INVISIBLE so the
        // layout keeps its space.
        if (basketItem.isVerified) {
            binding.isVerified.visibility = View.VISIBLE
            binding.packshot.visibility = View.INVISIBLE
        } else {
            binding.isVerified.visibility = View.INVISIBLE
            binding.packshot.visibility = View.VISIBLE
        }

        Glide.with(itemView.context).load(itemView.context.pictureUrl(offer.urlImg)).centerCrop().into(binding.packshot)
        // discountType 1 is formatted with percentageString, any other value with currencyString.
        binding.discount.text = if (offer.discountType == 1) percentageString(offer.discount) else currencyString(offer.discount)

        // For example requiredUnits 3 shows "x3"; 1 or less hides both the row and its separator.
        if (offer.requiredUnits > 1) {
            binding.requiredUnitsSeparator.visibility = View.VISIBLE
            binding.requiredUnitsLayout.visibility = View.VISIBLE
            binding.requiredUnits.text = "x" + offer.requiredUnits.toString()
        } else {
            binding.requiredUnitsSeparator.visibility = View.GONE
            binding.requiredUnitsLayout.visibility = View.GONE
        }

        binding.bonusSeparator.visibility = View.VISIBLE
        binding.bonus.visibility = View.VISIBLE

        // A quiz takes precedence over a video, so when both exist only the quiz bonus is shown.
        offer.quiz?.let { quiz ->

            when (quiz.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, currencyString(quiz.amount))
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    // An activated bonus is added into a currency discount, so discount 2 with
                    // bonus 1 displays currencyString(3); percentage discounts keep their text.
                    if (offer.discountType != 1) binding.discount.text = currencyString(offer.discount + quiz.bonus)
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_quiz_bonus_quota_reached)
                }
            }

            return
        }

        offer.video?.let { video ->

            when (video.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, currencyString(video.amount))
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    if (offer.discountType != 1) binding.discount.text = currencyString(offer.discount + video.bonus)
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_video_bonus_quota_reached)
                }
            }

            return
        }

        binding.bonusSeparator.visibility = View.GONE
        binding.bonus.visibility = View.GONE
    }
}
