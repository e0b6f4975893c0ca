/*
 * Binds one clipped offer in the wallet list and forwards row taps and remove taps to
 * WalletAdapter.WalletListener. bind stores the item that the click handlers later read, then sets
 * the expiry banner, brand, title, packshot, discount, required units and bonus line. Each
 * visibility and the top margin are reset in both directions because RecyclerView reuses holders.
 * The bonus row is shown first and hidden only when the offer has neither a quiz nor a video,
 * since both of those branches return early.
 */
package fr.tallano.cwallet.view.wallet

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.wallet.WalletAdapter
import fr.tallano.cwallet.adapter.wallet.WalletSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import fr.tallano.cwallet.databinding.ItemWalletBasketBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.daysUntilNow
import fr.tallano.cwallet.extension.percentageString
import fr.tallano.cwallet.utils.MetricsHelper
import fr.tallano.cwallet.view.offers.pictureUrl

class WalletBasketViewHolder(private val binding: ItemWalletBasketBinding, private val listener: WalletAdapter.WalletListener) : RecyclerView.ViewHolder(binding.root) {

    private var basketItem: WalletSectionItem.BasketItem? = null

    /**
     * Handlers are attached once per holder and read basketItem at click time, so they act on the
     * item bound last and do nothing before the first bind.
     */
    init {

        itemView.setOnClickListener {
            basketItem?.let {
                listener.onOfferSelected(it)
            }
        }

        binding.removeAction.setOnClickListener {
            basketItem?.let {
                listener.onUnclipOfferRequested(it)
            }
        }
    }

    fun bind(basketItem: WalletSectionItem.BasketItem) {

        this.basketItem = basketItem
        val item = basketItem.basketItem

        // An expiry date shows the banner and pushes mainLayout down 18 dp to make room for it;
        // the else branch puts the margin back to 0.
        if (item.dateExpired != null) {
            binding.expirationLayout.visibility = View.VISIBLE

            // as? yields null when the parent's params carry no margins, and the margin is then
            // left unchanged.
            val layoutParams = binding.mainLayout.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let {
                it.topMargin = MetricsHelper.dpToPx(18f, itemView.context)
                binding.mainLayout.layoutParams = it
            }

            // More than 1 day names the count, exactly 1 says tomorrow, and 0 or any negative
            // value falls to the expires-today text; for example 5 gives the days string filled
            // with 5.
            val daysCount: Long = daysUntilNow(item.dateExpired!!)

            when {
                daysCount > 1 -> binding.expiration.text = itemView.context.getString(R.string.wallet_offer_days_before_expiration, daysCount)
                daysCount == 1L -> binding.expiration.text = itemView.context.getString(R.string.wallet_offer_expires_tomorrow)
                else -> binding.expiration.text = itemView.context.getString(R.string.wallet_offer_expires_today)
            }
        } else {
            binding.expirationLayout.visibility = View.GONE

            val layoutParams = binding.mainLayout.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let {
                it.topMargin = MetricsHelper.dpToPx(0f, itemView.context)
                binding.mainLayout.layoutParams = it
            }
        }

        binding.brand.text = BrandsService.getInstance().getBrand(item.offer.brandId)?.name
        binding.name.text = item.offer.title

        Glide.with(itemView.context).load(itemView.context.pictureUrl(item.offer.urlImg)).centerCrop().into(binding.packshot)

        // discountType 1 is formatted as a percentage, any other value as currency.
        if (item.offer.discountType == 1) {
            binding.discount.text = percentageString(item.offer.discount)
        } else {
            binding.discount.text = currencyString(item.offer.discount)
        }

        // For example requiredUnits 4 shows "x4"; 1 or less hides the row and its separator.
        if (item.offer.requiredUnits > 1) {
            binding.requiredUnitsSeparator.visibility = View.VISIBLE
            binding.requiredUnitsLayout.visibility = View.VISIBLE
            binding.requiredUnits.text = "x" + item.offer.requiredUnits.toString()
        } else {
            binding.requiredUnitsSeparator.visibility = View.GONE
            binding.requiredUnitsLayout.visibility = View.GONE
        }

        // Made visible before the bonus checks so that the early returns below leave it showing.
        binding.bonusSeparator.visibility = View.VISIBLE
        binding.bonus.visibility = View.VISIBLE

        // A quiz takes precedence over a video, so when both exist only the quiz bonus is shown.
        item.offer.quiz?.let { quiz ->

            when (quiz.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, currencyString(quiz.amount))
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    // An activated bonus is added into a currency discount, for example discount 2
                    // with bonus 1 displays currencyString(3); a percentage discount keeps its
                    // text.
                    if (item.offer.discountType != 1) binding.discount.text = currencyString(item.offer.discount + quiz.bonus)
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_quiz_bonus_quota_reached)
                }
            }

            return
        }

        item.offer.video?.let { video ->

            when (video.bonusState) {
                BonusState.available -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_available, currencyString(video.amount))
                }
                BonusState.activated -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_bonus_activated)
                    if (item.offer.discountType != 1) binding.discount.text = currencyString(item.offer.discount + video.bonus)
                }
                BonusState.quotaReached -> {
                    binding.bonus.text = itemView.context.getString(R.string.offers_video_bonus_quota_reached)
                }
            }

            return
        }

        // Reached only when the offer has neither a quiz nor a video.
        binding.bonusSeparator.visibility = View.GONE
        binding.bonus.visibility = View.GONE
    }
}
