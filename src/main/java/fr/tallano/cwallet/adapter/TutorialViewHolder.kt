/*
 * Holds one tutorial or onboarding page made of an animation, a title and a description, each
 * looked up by id and nullable, so a layout lacking one of them skips it.
 */
package fr.tallano.cwallet.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import fr.tallano.cwallet.R

/** The onboarding pages use the same holder. */
typealias OnboardingViewHolder = TutorialViewHolder

class TutorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val animationView = itemView.findViewById<LottieAnimationView?>(R.id.animation)
    val titleView = itemView.findViewById<TextView?>(R.id.title)
    val descriptionView = itemView.findViewById<TextView?>(R.id.description)

    /**
     * Takes resource ids. The animation is only set, not started, so playAnimation must be called
     * separately.
     */
    internal fun bind(title: Int, description: Int, animation: Int) {
        animationView?.setAnimation(animation)
        titleView?.text = ContextCompat.getString(itemView.context, title)
        descriptionView?.text = ContextCompat.getString(itemView.context, description)
    }

    fun playAnimation() {
        animationView?.playAnimation()
    }
}
