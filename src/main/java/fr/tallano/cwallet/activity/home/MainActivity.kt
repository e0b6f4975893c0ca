/*
 * Runs the home screen: a navigation host with four tab destinations, a bottom tab bar and a
 * refund button that shows the offers basket count. onCreate builds the views, then hooks
 * navigation so every destination change drives tab bar visibility, the selected tab and the
 * refund button, then stores any launching deep link and may prompt for a missing payment method.
 * onResume sends the user to onboarding, consent or first connection before any pending deep link
 * is opened. selectedTab and isTabBarVisible are shared by the tap path and the navigation
 * listener, so repeated navigation and repeated animations are skipped.
 */
package fr.tallano.cwallet.activity.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.activity.account.AccountActivity
import fr.tallano.cwallet.activity.account.ui.card.LoyaltyCardsFragmentArgs
import fr.tallano.cwallet.activity.connection.ConnectionActivity
import fr.tallano.cwallet.activity.gdpr.GDPRActivity
import fr.tallano.cwallet.activity.onboarding.OnboardingActivity
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager
import fr.tallano.cwallet.cwalletsdk.logic.gain.listeners.GetGainRewardsListener
import fr.tallano.cwallet.cwalletsdk.model.RewardsRetailer
import fr.tallano.cwallet.databinding.ActivityMainBinding
import fr.tallano.cwallet.extension.showDecisionMessage
import fr.tallano.cwallet.service.Navigator
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.service.preferences.UserConsent
import fr.tallano.cwallet.view.misc.TabBarView
import fr.tallano.cwallet.viewmodel.GamesViewModel
import fr.tallano.cwallet.viewmodel.OffersViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Home Activity */
@AndroidEntryPoint(CWalletActivity::class)
class MainActivity : Hilt_MainActivity(), TabBarActivity {

    // <editor-fold desc="Properties">
    private lateinit var binding: ActivityMainBinding
    /**
     * Pending deep link, set by keepDeeplink and cleared by onResume once handled; it stays
     * pending while onResume leaves early for onboarding, consent or connection.
     */
    private var deeplinkUrl: String? = null
    /**
     * Assigned in observeNavigation; the basket collector in initViews reads it, which works
     * because that collection starts only at STARTED, after onCreate has run observeNavigation.
     */
    lateinit var navController: NavController
        private set
    private lateinit var tabBar: TabBarView
    /**
     * Starts on OFFERS; selectTabItem skips navigation when the tapped tab equals this value.
     */
    private var selectedTab = TabBarView.TabItem.OFFERS
    /**
     * Lets hideTabBar and showTabBar run their animation only on an actual change of state.
     */
    private var isTabBarVisible = true
    /**
     * Read once when the activity is built, so after onboarding and consent finish it is still
     * true and triggers the first connection exactly once.
     */
    private var isOnboarding: Boolean = Preferences.shouldShowOnboarding

    // View models
    private val offersViewModel: OffersViewModel by viewModels()
    /**
     * Used only to choose the tab bar mode when the views are built.
     */
    private val gamesViewModel: GamesViewModel by viewModels()
    // </editor-fold>

    // <editor-fold desc="ActivityHelper">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before observeNavigation, which calls updateUiFor at once and so needs the
        // lateinit tabBar already created.
        initViews()
        observeNavigation()
        keepDeeplink(intent)
        // Runs once per creation, not on each resume.
        checkPaymentMethods()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        keepDeeplink(intent) // a link given to the running home, as to the launching one
    }

    /** Only the "c-wallet" scheme is kept. The link waits in deeplinkUrl until onResume can handle it. */
    private fun keepDeeplink(intent: Intent?) {
        // A null intent or data, or any other scheme, leaves deeplinkUrl as it was, so an earlier
        // pending link survives.
        if (intent?.data?.scheme == "c-wallet") {
            deeplinkUrl = intent.data?.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first true branch wins. Example on a first launch from a link: resume opens
        // onboarding, the next resume opens consent, the next opens connection, and only a later
        // resume hands over the link.
        when {
            Preferences.shouldShowOnboarding -> {
                startActivity(Intent(this, OnboardingActivity::class.java))
                return
            }
            UserConsent.getInstance().needsConsent() -> {
                startActivity(Intent(this, GDPRActivity::class.java))
                return
            }
            isOnboarding -> {
                // Cleared before launching so that coming back from the connection screen does not
                // launch it again.
                isOnboarding = false
                launchConnection(connectionContext = ConnectionActivity.ConnectionContext.Onboarding)
                return
            }
            deeplinkUrl != null -> {
                Navigator.getInstance().handleDeepLink(this, deeplinkUrl!!)
                // Cleared after use so later resumes do not reopen the same link.
                deeplinkUrl = null
            }
        }
    }

    private fun observeNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // Fires on every change, including back presses, so the bar and button follow the back
        // stack and not only taps.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            updateUiFor(destination.id)
        }
        // Applies the UI for a destination that is already shown; repeats are harmless because
        // showTabBar and hideTabBar check isTabBarVisible.
        navController.currentDestination?.id?.let { updateUiFor(it) }
    }

    private fun updateUiFor(destinationId: Int) {
        // Only the four tab screens keep the bar; any other destination hides both the bar and the
        // refund button.
        when (destinationId) {
            R.id.offersFragment,
            R.id.challengesFragment,
            R.id.loyaltyCardsFragment,
            R.id.gamesFragment -> {
                showTabBar()
                if (destinationId == R.id.offersFragment) {
                    setRefundButtonText(offersViewModel.basketItemsCount.value)
                } else {
                    binding.refundAction.visibility = View.INVISIBLE
                }
                selectedTab = when (destinationId) {
                    R.id.offersFragment -> TabBarView.TabItem.OFFERS
                    R.id.challengesFragment -> TabBarView.TabItem.CHALLENGES
                    R.id.loyaltyCardsFragment -> TabBarView.TabItem.LOYALTY_CARDS
                    R.id.gamesFragment -> TabBarView.TabItem.GAMES
                    else -> selectedTab
                }
                // Keeping selectedTab in step here means that after a back press to a tab, tapping
                // that same tab does not navigate again.
                tabBar.setSelectedItem(selectedTab)
            }
            else -> {
                hideTabBar()
                binding.refundAction.visibility = View.INVISIBLE
            }
        }
    }

    private fun initViews() {
        // Setup systemBar padding
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // With edge-to-edge on, the root is padded by the system bar sizes so content stays
            // out from under them.
            v.updatePadding(
                left = systemBarsInsets.left,
                top = systemBarsInsets.top,
                right = systemBarsInsets.right,
                bottom = systemBarsInsets.bottom
            )

            // Returned unconsumed so child views still receive the insets.
            insets
        }

        // TabBar
        val mode =
            if (gamesViewModel.hasGames || gamesViewModel.hasEvents) TabBarView.Mode.FULL else TabBarView.Mode.TWO_TABS

        // FULL when games or events exist, otherwise TWO_TABS; the bar's height, taken from the
        // tab bar dimension, is also the distance hideTabBar slides it.
        tabBar = TabBarView(this, mode).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.tabbar_height)
            )
        }
        binding.tabBarLayout.addView(tabBar)
        tabBar.onTabItemSelected = { tabItem ->
            when (tabItem) {
                // Needs a signed-in user and a current retailer; with no current retailer the tap
                // does nothing.
                TabBarView.TabItem.CHALLENGES -> performActionWhenSignedIn {
                    retailersViewModel.currentRetailer.value?.let { retailer ->
                        if (retailer.isChallengesAvailable) {
                            selectTabItem(tabItem)
                        } else {
                            // The tab is opened only after the dialog reports a retailer choice.
                            showSelectChallengesRetailerDialog { _ -> selectTabItem(tabItem) }
                        }
                    }
                }

                TabBarView.TabItem.LOYALTY_CARDS -> performActionWhenSignedIn {
                    selectTabItem(tabItem)
                }

                else -> selectTabItem(tabItem)
            }
        }

        // Refund button
        binding.refundAction.setOnClickListener {
            // Log event
            FAnalyticsService.logEvent(
                FAnalyticsService.FAnalyticsEvent.REFUND_BUTTON_CLICKED,
                Bundle().apply {
                    // The event records the home page label and the current retailer name, which
                    // may be null.
                    putString("Page", "HP")
                    putString("Retailer", RetailersHelper.getCurrentRetailer()?.name)
                }
            )
            // Action
            performActionWithValidUser {
                // When the refund flow returns, offers for the current retailer are fetched again
                // whatever the result code.
                launchRefund { result ->
                    retailersViewModel.currentRetailer.value?.let { retailer ->
                        // Reload offers
                        offersViewModel.fetchOffers(retailer.retailerId, true)
                    }
                    // Open the wallet for result code 8
                    if (result.resultCode == 8) {
                        launchWallet()
                    }
                }
            }
        }

        // Observe offers view model
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. collectLatest drops stale
            // counts, so the button shows only the newest value, and only on the offers screen.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                offersViewModel.basketItemsCount.collectLatest { count ->
                    if (navController.currentDestination?.id == R.id.offersFragment) setRefundButtonText(count)
                }
            }
        }
    }

    private fun selectTabItem(tabItem: TabBarView.TabItem) {
        // A tap on the tab already selected does nothing; otherwise each branch logs its analytics
        // event and navigates with a fade in and fade out.
        if (selectedTab != tabItem) {
            val navOptions = navOptions {
                anim {
                    enter = R.anim.transition_fade_in
                    exit = R.anim.transition_fade_out
                    popEnter = R.anim.transition_fade_in
                    popExit = R.anim.transition_fade_out
                }
            }
            when (tabItem) {
                TabBarView.TabItem.CHALLENGES -> {
                    FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SELECT_CHALLENGES_TAB)
                    navController.navigate(R.id.challengesFragment, null, navOptions)
                    binding.refundAction.visibility = View.INVISIBLE
                }

                TabBarView.TabItem.LOYALTY_CARDS -> {
                    FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SELECT_LOYALTY_CARDS_TAB)
                    // Loyalty cards goes through a global action with arguments that mark the home
                    // page as the source.
                    val args = LoyaltyCardsFragmentArgs(FAnalyticsService.FAnalyticsEventSource.HOME_PAGE).toBundle()
                    navController.navigate(R.id.action_global_loyaltyCardsFragment, args, navOptions)
                    binding.refundAction.visibility = View.INVISIBLE
                }

                TabBarView.TabItem.OFFERS -> {
                    FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SELECT_OFFERS_TAB)
                    navController.navigate(R.id.offersFragment, null, navOptions)
                    // Only the offers branch shows the refund button, sized to the current basket
                    // count; the other branches hide it.
                    setRefundButtonText(offersViewModel.basketItemsCount.value)
                }

                TabBarView.TabItem.GAMES -> {
                    FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SELECT_GAMES_TAB)
                    navController.navigate(R.id.gamesFragment, null, navOptions)
                    binding.refundAction.visibility = View.INVISIBLE
                }
            }

            // Set after navigating; the navigation listener has usually set the same value
            // already.
            selectedTab = tabItem
            tabBar.setSelectedItem(selectedTab)
        }
    }

    override fun hideTabBar() {
        if (isTabBarVisible) {
            isTabBarVisible = false
            // Slides the bar layout by the bar's own height over 200 ms; it keeps its space in the
            // layout.
            binding.tabBarLayout
                .animate()
                .translationY(tabBar.height.toFloat())
                .setDuration(200L)
                .start()
        }
    }

    override fun showTabBar() {
        if (!isTabBarVisible) {
            isTabBarVisible = true
            binding.tabBarLayout
                .animate()
                .translationY(0.0f)
                .setDuration(200L)
                .start()
        }
    }
    // </editor-fold>

    // <editor-fold desc="TabBarActivity">
    override fun selectTab(tab: TabBarView.TabItem) {
        // Goes through the tab bar's own selection, not straight to selectTabItem.
        tabBar.selectTabItem(tab)
    }
    // </editor-fold>

    // <editor-fold desc="Utils">
    private fun setRefundButtonText(count: Int) {
        // A positive count such as 3 gives the refund label followed by "(3)"; zero hides the
        // button with GONE, where the other paths use INVISIBLE.
        if (count > 0) {
            binding.refundAction.text = "${getString(R.string.offer_be_refunded)} ($count)"
            binding.refundAction.visibility = View.VISIBLE
        } else {
            binding.refundAction.visibility = View.GONE
        }
    }

    private fun checkPaymentMethods() {
        // Without authentication or a current user no prompt is shown and no request is made.
        if (!AuthenticationManager.with(this).isAuthenticated()) {
            return
        }

        val user = UserHelper.getCurrentUser() ?: return
        // Prompt when there is no payment method, or an IBAN without beneficiary
        if (!user.hasPaymentMethod() || (user.beneficiary.isNullOrEmpty() && !user.iban.isNullOrEmpty())) {
            // The alert is shown only when the reply holds rewards to be paid or already
            // validated, because those are what a payment method is needed for.
            CwalletFrSDK.with(this).getGainRewards("-1", null, null, object : GetGainRewardsListener {
                override fun onGetGainRewardsSucceed(rewardsRetailer: RewardsRetailer) {
                    // Are there any rewards to be paid or validated ?
                    if (rewardsRetailer.rewardsToBePaid.isNotEmpty() || rewardsRetailer.rewardsValidated.isNotEmpty()) {
                        // Display an alert with an action to open the AccountActivity
                        this@MainActivity.showDecisionMessage(
                            getString(R.string.payment_method_missing_alert_msg),
                            getString(R.string.complete),
                            getString(R.string.later),
                            { ok ->
                                if (ok) {
                                    // Accepting opens the account screen on payment methods;
                                    // declining only closes the alert.
                                    launchAccount(AccountActivity.Destination.PaymentMethods)
                                }
                            }, getString(R.string.payment_method_missing_alert_title))
                    }
                }

                override fun onGetGainRewardsFailed(e: CWalletException) {
                    // A failure is only logged, so the user sees no prompt.
                    Log.e("CWalletActivity", e.toString())
                }
            })
        }
    }
    // </editor-fold>
}
