package fr.tallano.cwallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R

/**
 * The onboarding pages: a title, a description and an animation each. The holder bound to each
 * position is kept, so the activity can play the animation of the page shown.
 */
class OnboardingAdapter : RecyclerView.Adapter<OnboardingViewHolder>() {
    private val titles = listOf(R.string.onboarding_title_1, R.string.onboarding_title_2, R.string.onboarding_title_3, R.string.onboarding_title_4)
    private val descriptions = listOf(R.string.onboarding_description_1, R.string.onboarding_description_2, R.string.onboarding_description_3, R.string.onboarding_description_4)
    private val animations = listOf(R.raw.onboarding_1, R.raw.onboarding_2, R.raw.onboarding_3, R.raw.onboarding_4)
    private val holders = mutableMapOf<Int, OnboardingViewHolder>()

    fun getTitles(): List<Int> = titles

    fun getHolder(position: Int): OnboardingViewHolder? = holders[position]

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder =
        OnboardingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding, parent, false))

    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
        // A recycled holder no longer shows its former page.
        holders.values.remove(holder)
        holders[position] = holder
        holder.bind(titles[position], descriptions[position], animations[position])
    }
}
