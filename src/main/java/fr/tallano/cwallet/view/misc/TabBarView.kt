/*
 * Draws a tab bar in which the selected tab is marked by a separate indicator icon moved with
 * MotionLayout transitions. One of two layouts is inflated depending on the mode, and
 * BindingFacade hides which one, so the rest of the class reads the same views either way. Taps
 * only report the tapped TabItem through onTabItemSelected; the highlight moves when
 * setSelectedItem runs, which picks a transition from the previous and new selection, plays it and
 * cross-fades the two tabs' alpha. selectedItem is the state shared by these steps and is written
 * only in setSelectedItem.
 */
package fr.tallano.cwallet.view.misc

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import fr.tallano.cwallet.R
import fr.tallano.cwallet.databinding.ViewTabbarBinding
import fr.tallano.cwallet.databinding.ViewTabbarTwoTabsBinding

class TabBarView : FrameLayout {
    companion object {
        const val LOG_TAG = "TabBarView"
    }

    /**
     * Fixed at construction; besides choosing the layout, it decides which tabs initViews hides
     * and which transitions setSelectedItem uses.
     */
    enum class Mode {
        FULL,
        TWO_TABS,
    }

    enum class TabItem {
        OFFERS,
        CHALLENGES,
        LOYALTY_CARDS,
        GAMES,
    }

    /**
     * Receives the tab the user tapped or the one passed to selectTabItem; while null, taps have
     * no effect beyond the click itself.
     */
    var onTabItemSelected: ((TabItem) -> Unit)? = null
    /**
     * Null only until initViews selects OFFERS; afterwards it is the starting point of each
     * transition and the tab that fades back in.
     */
    private var selectedItem: TabItem? = null
    private val mode: Mode
    private val normalBinding: ViewTabbarBinding?
    private val twoTabsBinding: ViewTabbarTwoTabsBinding?

    private val binding: BindingFacade

    /**
     * Programmatic constructor and the only way to get TWO_TABS, since both XML constructors below
     * fix the mode to FULL.
     */
    constructor(context: Context, mode: Mode) : super(context) {
        this.mode = mode
        val inflater = LayoutInflater.from(context)
        if (mode == Mode.TWO_TABS) {
            twoTabsBinding = ViewTabbarTwoTabsBinding.inflate(inflater, this, true)
            normalBinding = null
            binding = BindingFacade.TwoTabs(twoTabsBinding)
        } else {
            normalBinding = ViewTabbarBinding.inflate(inflater, this, true)
            twoTabsBinding = null
            binding = BindingFacade.Full(normalBinding)
        }
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mode = Mode.FULL
        normalBinding = ViewTabbarBinding.inflate(LayoutInflater.from(context), this, true)
        twoTabsBinding = null
        binding = BindingFacade.Full(normalBinding)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        mode = Mode.FULL
        normalBinding = ViewTabbarBinding.inflate(LayoutInflater.from(context), this, true)
        twoTabsBinding = null
        binding = BindingFacade.Full(normalBinding)
        initViews()
    }

    /**
     * The two layouts generate bindings of different types with the same view names, so each
     * nested class copies the references once and callers never branch on the binding type.
     */
    private interface BindingFacade {
        val motionLayout: MotionLayout
        val offersTab: View
        val challengesTab: View
        val loyaltyCardsTab: View
        val gamesTab: View
        val indicatorIcon: ImageView

        class Full(binding: ViewTabbarBinding) : BindingFacade {
            override val motionLayout = binding.motionLayout
            override val offersTab = binding.offersTab
            override val challengesTab = binding.challengesTab
            override val loyaltyCardsTab = binding.loyaltyCardsTab
            override val gamesTab = binding.gamesTab
            override val indicatorIcon = binding.indicatorIcon
        }

        class TwoTabs(binding: ViewTabbarTwoTabsBinding) : BindingFacade {
            override val motionLayout = binding.motionLayout
            override val offersTab = binding.offersTab
            override val challengesTab = binding.challengesTab
            override val loyaltyCardsTab = binding.loyaltyCardsTab
            override val gamesTab = binding.gamesTab
            override val indicatorIcon = binding.indicatorIcon
        }
    }

    /**
     * Every constructor calls this last, after binding is assigned, because each step below reads
     * binding.
     */
    private fun initViews() {
        // With selectedItem still null this takes the non-challenges branch: it sets
        // gamesToOffersTransition, runs it to its end and fades the offers tab to alpha 0, with no
        // previous tab to fade back in.
        setSelectedItem(TabItem.OFFERS)

        // An empty listener still makes the MotionLayout clickable, so taps that miss every tab
        // are consumed by the bar instead of reaching views beneath it.
        binding.motionLayout.setOnClickListener { }

        // The tab listeners only report the tap; the selection and indicator stay unchanged until
        // a caller calls setSelectedItem or selectTabItem.
        binding.offersTab.setOnClickListener {
            onTabItemSelected?.invoke(TabItem.OFFERS)
        }

        binding.challengesTab.setOnClickListener {
            onTabItemSelected?.invoke(TabItem.CHALLENGES)
        }

        binding.loyaltyCardsTab.setOnClickListener {
            onTabItemSelected?.invoke(TabItem.LOYALTY_CARDS)
        }

        binding.gamesTab.setOnClickListener {
            onTabItemSelected?.invoke(TabItem.GAMES)
        }

        // In both modes the challenges tab is hidden and the loyalty cards tab shown; TWO_TABS
        // also hides the games tab, leaving offers and loyalty cards.
        binding.challengesTab.visibility = GONE
        binding.loyaltyCardsTab.visibility = VISIBLE

        if (mode == Mode.TWO_TABS) {
            binding.challengesTab.visibility = GONE
            binding.gamesTab.visibility = GONE
            binding.loyaltyCardsTab.visibility = VISIBLE
        }
    }

    fun setSelectedItem(selectedItem: TabItem) {
        // Reselecting the current tab returns early, so no transition or fade runs.
        if (this.selectedItem == selectedItem) {
            return
        }
        when (selectedItem) {
            TabItem.OFFERS -> {
                // FULL mode uses challengesToOffers only when leaving CHALLENGES; any other
                // origin, including the initial null, uses gamesToOffers, as does TWO_TABS always.
                if (mode == Mode.FULL) {
                    if (this.selectedItem == TabItem.CHALLENGES) {
                        binding.motionLayout.setTransition(R.id.challengesToOffersTransition)
                    } else {
                        binding.motionLayout.setTransition(R.id.gamesToOffersTransition)
                    }
                } else {
                    binding.motionLayout.setTransition(R.id.gamesToOffersTransition)
                }
                binding.indicatorIcon.setImageResource(R.drawable.ic_tab_offers_selected)
            }

            TabItem.CHALLENGES -> {
                if (this.selectedItem == TabItem.OFFERS) {
                    binding.motionLayout.setTransition(R.id.offersToChallengesTransition)
                } else {
                    binding.motionLayout.setTransition(R.id.gamesToChallengesTransition)
                }
                binding.indicatorIcon.setImageResource(R.drawable.ic_tab_challenges_selected)
            }

            TabItem.LOYALTY_CARDS -> {
                // In FULL mode loyalty cards use the transitions ending on challenges, chosen by
                // whether the previous tab was OFFERS; TWO_TABS uses offersToGames.
                if (mode == Mode.FULL) {
                    if (this.selectedItem == TabItem.OFFERS) {
                        binding.motionLayout.setTransition(R.id.offersToChallengesTransition)
                    } else {
                        binding.motionLayout.setTransition(R.id.gamesToChallengesTransition)
                    }
                } else {
                    binding.motionLayout.setTransition(R.id.offersToGamesTransition)
                }
                binding.indicatorIcon.setImageResource(R.mipmap.ic_tab_loyalty_cards_selected)
            }

            TabItem.GAMES -> {
                // Example: going from OFFERS to GAMES sets offersToGamesTransition and the games
                // indicator; any other origin uses challengesToGamesTransition.
                if (this.selectedItem == TabItem.OFFERS) {
                    binding.motionLayout.setTransition(R.id.offersToGamesTransition)
                } else {
                    binding.motionLayout.setTransition(R.id.challengesToGamesTransition)
                }
                binding.indicatorIcon.setImageResource(R.drawable.ic_tab_games_selected)
            }
        }
        // Plays the transition chosen above from its start state to its end state, moving the
        // indicator to the new tab.
        binding.motionLayout.transitionToEnd()

        // Fade the previously selected tab back in
        val previousItem = this.selectedItem
        // The old value is read before the assignment at the end of this method; assigning first
        // would fade the new tab in instead of the old one.
        if (previousItem != null) {
            animateItemVisibility(previousItem, true)
        }

        // Fade out the newly selected tab, shown by the indicator instead
        animateItemVisibility(selectedItem, false)
        this.selectedItem = selectedItem
    }

    fun selectTabItem(tabItem: TabItem) {
        setSelectedItem(tabItem)
        // The callback fires here even when tabItem is already selected, because only
        // setSelectedItem returns early on a repeat.
        onTabItemSelected?.invoke(tabItem)
    }

    private fun animateItemVisibility(
        item: TabItem,
        isVisble: Boolean,
    ) {
        val tab: View =
            when (item) {
                TabItem.OFFERS -> binding.offersTab
                TabItem.CHALLENGES -> binding.challengesTab
                TabItem.LOYALTY_CARDS -> binding.loyaltyCardsTab
                TabItem.GAMES -> binding.gamesTab
            }
        // Each animation starts from a fixed alpha of 0 or 1, so a tab caught mid-fade jumps to
        // that value before animating.
        if (isVisble) {
            ObjectAnimator.ofFloat(tab, "alpha", 0f, 1f).start()
        } else {
            ObjectAnimator.ofFloat(tab, "alpha", 1f, 0f).start()
        }
    }
}
