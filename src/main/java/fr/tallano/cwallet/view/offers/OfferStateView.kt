/*
 * Shows an offer's clip state as centred text with a matching background colour. Offer rows and
 * related-offer rows share one mapping.
 */
package fr.tallano.cwallet.view.offers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.cwalletsdk.model.Offer

/** The clip button of an offer row: clip, clipping, clipped or refund requested */
class OfferStateView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setOfferItem(offerItem: OffersSectionItem.OfferItem) {
        setState(offerItem.offer.state, offerItem.isClipping)
    }

    fun setRelatedOfferItem(relatedOfferItem: OfferSectionItem.RelatedOfferItem) {
        setState(relatedOfferItem.offer.state, relatedOfferItem.isClipping)
    }

    private fun setState(state: Offer.State, isClipping: Boolean) {
        // Order matters: an offer being clipped shows the clipping state whatever its stored
        // state, so CLIPPED with isClipping true still shows clipping. Any state other than
        // CLIPPED or REFUND_REQUESTED shows the clip action.
        val (text, color) = when {
            isClipping -> R.string.offer_state_clipping to R.color.offer_state_clipping
            state == Offer.State.CLIPPED -> R.string.offer_state_clipped to R.color.offer_state_clipped
            state == Offer.State.REFUND_REQUESTED -> R.string.offer_state_refund_requested to R.color.offer_state_refund_requested
            else -> R.string.offer_state_clip to R.color.offer_state_clip
        }
        setText(text)
        setBackgroundColor(ContextCompat.getColor(context, color))
    }
}
