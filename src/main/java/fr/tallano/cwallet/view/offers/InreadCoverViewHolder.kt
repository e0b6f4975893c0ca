package fr.tallano.cwallet.view.offers

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import kotlin.math.max
import kotlin.ranges.coerceIn

class InreadCoverViewHolder(
    itemView: View,
    private val listener: OffersAdapter.OffersAdapterListener
) : RecyclerView.ViewHolder(itemView) {

    private val foregroundImageView: AppCompatImageView = itemView.findViewById(R.id.foregroundImage)
    private val backgroundImageView: AppCompatImageView = itemView.findViewById(R.id.backgroundImage)
    var inreadCoverItem: OffersSectionItem.InreadCoverItem? = null
    /**
     * Null until Glide delivers the bitmap and once its load is cleared; applyParallax does
     * nothing then.
     */
    private var backgroundImage: Bitmap? = null
    /** The background load of the item bound last; cleared on rebind so a late result cannot land. */
    private var backgroundTarget: CustomTarget<Bitmap>? = null

    internal fun bind(inreadCoverItem: OffersSectionItem.InreadCoverItem) {
        this.inreadCoverItem = inreadCoverItem

        Glide.with(itemView.context)
            .load(itemView.context.pictureUrl(inreadCoverItem.inreadCover.pictureURL))
            .centerCrop()
            .into(foregroundImageView)

        backgroundTarget?.let { Glide.with(itemView.context).clear(it) }
        backgroundTarget = Glide.with(itemView.context)
            .asBitmap()
            .load(itemView.context.pictureUrl(inreadCoverItem.inreadCover.backgroundPictureURL))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    this@InreadCoverViewHolder.backgroundImage = resource
                    backgroundImageView.setImageBitmap(backgroundImage)
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    // The cleared bitmap may be reused: neither the view nor the parallax keeps it
                    this@InreadCoverViewHolder.backgroundImage = null
                    backgroundImageView.setImageDrawable(placeholder)
                }
            })

        itemView.setOnClickListener { listener.onInreadCoverSelected(inreadCoverItem.inreadCover) }
    }

    /**
     * Applies parallax effect to the background image based on scroll position.
     * Uses Matrix to translate and scale the image.
     * @param recyclerViewHeight height of the RecyclerView, used to compute the scroll progress
     */
    fun applyParallax(recyclerViewHeight: Int) {
        backgroundImage?.let {
            // Example: RecyclerView height 1000 and item top 600 give offset 400 and progress 0.4.
            // A top at or below the bottom edge gives 0, and a top at or above 0 gives 1.
            val scrollOffset: Float = (recyclerViewHeight - itemView.top).toFloat()
            val scrollProgress = (scrollOffset / recyclerViewHeight).coerceIn(0f, 1f)
            // Fits the bitmap width to the view width, e.g. a 500 px bitmap in a 1000 px view
            // gives scale 2.
            val scale = backgroundImageView.width.toFloat() / it.width
            // Half of the scaled overflow height, e.g. 400 × 2 − 500 = 300, so 150. It is 0 when
            // the scaled image is not taller than the view.
            val maxOffset = max((it.height * scale - backgroundImageView.height) / 2f, 0f)
            val clampedParallax = (scrollProgress * maxOffset).coerceIn(0f, maxOffset)

            backgroundImageView.imageMatrix = Matrix().apply {
                // The translation is applied after the scale, so the on-screen shift is
                // clampedParallax, within the overflow.
                setScale(scale, scale)
                postTranslate(0f, -clampedParallax)
            }
        }
    }
}
