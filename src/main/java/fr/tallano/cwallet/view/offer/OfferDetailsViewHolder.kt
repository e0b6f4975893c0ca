/*
 * Renders the detail card of one offer inside a RecyclerView. bind copies the offer's picture,
 * unit count, discount, bonus entry, terms, overview text and a horizontal tutorial strip into the
 * ItemOfferDetailsBinding views. Each optional section is explicitly shown or hidden on every
 * bind, because the holder is reused for other items and must not keep anything from a previous
 * offer. The only shared state is the last bound item, which gates the bonus tap forwarded to the
 * adapter's listener.
 */
package fr.tallano.cwallet.view.offer

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offer.OfferAdapter
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.adapter.offer.OfferTutorialAdapter
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.databinding.ItemOfferDetailsBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.percentageString
import fr.tallano.cwallet.view.offers.pictureUrl

class OfferDetailsViewHolder(private val binding: ItemOfferDetailsBinding,
                             private val listener: OfferAdapter.OfferAdapterListener,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by bind and null until the first bind, so a tap on the bonus view before any bind does
     * nothing.
     */
    private var offerItem: OfferSectionItem.OfferDetailsItem? = null

    init {
        // Registered once per holder, not per bind. It reads offerItem at click time, so it acts
        // on whatever item was bound last. It notifies the listener without passing the item.
        binding.bonusView.setOnClickListener {
            offerItem?.let {
                listener.onOfferBonusRequest()
            }
        }
    }

    internal fun bind(offerItem: OfferSectionItem.OfferDetailsItem) {
        this.offerItem = offerItem

        // Only the first carousel picture is shown. For a null or empty list, the background and
        // any pending Glide load are cleared so that a recycled holder does not keep the previous
        // offer's picture.
        offerItem.offer.carouselPictures?.let { pictures ->
            if (pictures.isNotEmpty()) {
                Glide.with(itemView.context)
                    .load(itemView.context.pictureUrl(pictures[0]))
                    .centerCrop()
                    .into(binding.offerImage)
            } else {
                binding.offerImage.background = null
                Glide.with(itemView.context).clear(binding.offerImage)
            }
        } ?: run {
            binding.offerImage.background = null
            Glide.with(itemView.context).clear(binding.offerImage)
        }

        // A count of 3 shows "x3". A count of 1 or less, including 0, hides the badge.
        if (offerItem.offer.requiredUnits > 1) {
            binding.requiredUnitsLayout.visibility = View.VISIBLE
            binding.requiredUnits.text = "x${offerItem.offer.requiredUnits}"
        } else {
            binding.requiredUnitsLayout.visibility = View.GONE
        }

        binding.background.setBackgroundColor(offerItem.offer.backgroundColor)

        // Discount type 1 is a percentage, anything else an amount
        val discountValueText = if (offerItem.offer.discountType == 1) {
            offerItem.offer.discount.percentageString()
        } else {
            offerItem.offer.discount.currencyString()
        }
        // The formatted percentage or amount is passed as the argument of the offer_refund string
        // resource.
        binding.discountText.text = itemView.context.getString(R.string.offer_refund, discountValueText)

        // The bonus entry appears when either a video or a quiz exists. It receives the item so it
        // can render its own content.
        if (offerItem.offer.video != null || offerItem.offer.quiz != null) {
            binding.bonusView.visibility = View.VISIBLE
            binding.bonusView.offerItem = offerItem
        } else {
            binding.bonusView.visibility = View.GONE
        }

        // Merges the short description A and the cdu text B. If both are present the result is
        // "A\n\nB"; with only cdu it is "B"; with only the short description it is "A". The result
        // is then shown with a "* " prefix, and the terms block is hidden when both are null or
        // empty.
        var shortDescription = offerItem.offer.shortDescription
        if (!shortDescription.isNullOrEmpty() && !offerItem.offer.cdu.isNullOrEmpty()) {
            shortDescription += "\n\n" + offerItem.offer.cdu
        } else if (!offerItem.offer.cdu.isNullOrEmpty()) {
            shortDescription = offerItem.offer.cdu
        }

        if (!shortDescription.isNullOrEmpty()) {
            val termsDescriptionText = "* $shortDescription"
            binding.termsLayout.visibility = View.VISIBLE
            binding.termsDescription.text = termsDescriptionText
        } else {
            binding.termsLayout.visibility = View.GONE
        }

        // The separator and the about block are toggled together, so no separator is left standing
        // when the overview is missing.
        if (!offerItem.offer.overview.isNullOrEmpty()) {
            binding.aboutSeparator.visibility = View.VISIBLE
            binding.aboutLayout.visibility = View.VISIBLE
            binding.aboutDescription.text = offerItem.offer.overview
        } else {
            binding.aboutSeparator.visibility = View.GONE
            binding.aboutLayout.visibility = View.GONE
        }

        // A new horizontal layout manager and a new tutorial adapter are created on every bind.
        binding.tutorialRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // A null current retailer counts as having no loyalty card and falls into the five-step
        // branch. With a loyalty card, tutorial steps 2 and 3 are left out, which leaves three
        // steps.
        if (RetailersHelper.getCurrentRetailer()?.hasLoyaltyCard() == true) {
            // Texts and images are parallel lists matched by position, so they must keep the same
            // length and order.
            val texts = listOf(
                R.string.offer_tutorial_text_0,
                R.string.offer_tutorial_text_1,
                R.string.offer_tutorial_text_4
            )
            val images = listOf(
                R.drawable.offer_tutorial_0,
                R.drawable.offer_tutorial_1,
                R.drawable.offer_tutorial_4
            )
            val tutorialAdapter = OfferTutorialAdapter(texts, images)

            // Configuration du RecyclerView
            binding.tutorialRecyclerView.adapter = tutorialAdapter
        } else {
            val texts = listOf(
                R.string.offer_tutorial_text_0,
                R.string.offer_tutorial_text_1,
                R.string.offer_tutorial_text_2,
                R.string.offer_tutorial_text_3,
                R.string.offer_tutorial_text_4
            )
            val images = listOf(
                R.drawable.offer_tutorial_0,
                R.drawable.offer_tutorial_1,
                R.drawable.offer_tutorial_2,
                R.drawable.offer_tutorial_3,
                R.drawable.offer_tutorial_4
            )
            val tutorialAdapter = OfferTutorialAdapter(texts, images)

            // Configuration du RecyclerView
            binding.tutorialRecyclerView.adapter = tutorialAdapter
        }
    }
}
