package fr.tallano.cwallet.activity.home.ui.offers

import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.account.ui.card.LoyaltyCardsFragmentArgs
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.activity.home.TabBarActivity
import fr.tallano.cwallet.adapter.offers.OffersAdapter
import fr.tallano.cwallet.adapter.offers.OffersSectionItem
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.model.InreadCover
import fr.tallano.cwallet.cwalletsdk.model.Interstitial
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.model.Spotlight
import fr.tallano.cwallet.databinding.FragmentOffersBinding
import fr.tallano.cwallet.dialog.BonusInvitationDialog
import fr.tallano.cwallet.dialog.SelectRetailerDialog
import fr.tallano.cwallet.dialog.SortOrderDialog
import fr.tallano.cwallet.extension.getUsableScreenHeight
import fr.tallano.cwallet.extension.showDecisionMessage
import fr.tallano.cwallet.service.Navigator
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.utils.LinearLayoutManagerAccurateOffset
import fr.tallano.cwallet.utils.MetricsHelper
import fr.tallano.cwallet.view.offers.HighlightOverlayView
import fr.tallano.cwallet.view.offers.InreadCoverViewHolder
import fr.tallano.cwallet.viewmodel.OffersViewModel
import kotlinx.coroutines.launch
import kotlin.math.min

@AndroidEntryPoint(CWalletFragment::class)
class OffersFragment : Hilt_OffersFragment(), OffersAdapter.OffersAdapterListener {
    companion object {
        const val FRAGMENT_TAG = "OffersFragment"
        const val LOG_TAG = "OffersFragment"
    }

    private var _binding: FragmentOffersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Posted callbacks that may run later use
     * _binding instead.
     */
    private val binding get() = _binding!!

    val args: OffersFragmentArgs by navArgs()
    /**
     * The view model is scoped to the activity and shared with other fragments. The interstitial
     * flag and the selected category survive this fragment's view recreation.
     */
    internal val offersViewModel: OffersViewModel by activityViewModels()

    internal var offersAdapter: OffersAdapter? = null
    private var shouldFetchInterstitials: Boolean = false
    private var shouldSendViewAnalytics = true

    // Reference to TabBarActivity for scroll behavior
    private var tabBarActivity: TabBarActivity? = null

    // Collapsible header measurements
    private var totalHeaderHeight = 0
    private var fixedHeaderHeight = 0
    private var collapsibleHeaderHeight = 0

    // Used for deeplink: category to select once it is found in the categories list
    private var categoryToSelectFromDeeplink: String? = null

    // Tutorial support
    private var tutorialCardView: View? = null
    private var highlightOverlay: HighlightOverlayView? = null
    /**
     * Cleared when the tutorial is cancelled or finished.
     */
    var tutorialInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once: a view recreated on return keeps the category the user picked since
        categoryToSelectFromDeeplink = args.categoryId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOffersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldSendViewAnalytics = true

        offersAdapter = OffersAdapter(this)

        initViews()
        observeViewModel()

        // Fetch offers and interstitials
        retailersViewModel.currentRetailer.value?.let { retailer ->
            offersViewModel.fetchOffers(retailer.retailerId)

            // Ensure interstitials are fetched when not showing tutorial.
            // Two cases:
            // 1) Retailer already available at onViewCreated: shouldFetchInterstitials is false (default) -> fetch now if tutorial is not shown.
            // 2) Retailer not available yet: set shouldFetchInterstitials = true so result listener will fetch later.
            if (Preferences.shouldShowOnboardingTutorial) {
                // Tutorial will be shown later, so defer fetching interstitial until the listener runs
                shouldFetchInterstitials = true
            } else {
                offersViewModel.fetchInterstitial(retailer.retailerId)
            }
        } ?: run {
            // Retailer not yet available: fetch interstitial when listener delivers and when tutorial is not displayed
            shouldFetchInterstitials = true
        }

        // Listen for retailer selection result
        childFragmentManager.setFragmentResultListener(
            "selectRetailerResult",
            viewLifecycleOwner
        ) { _, bundle ->
            val retailerId = bundle.getString("retailerId") ?: ""
            retailersViewModel.retailerById(retailerId)?.let { retailer ->
                parentActivity?.retailersViewModel
                    ?.setCurrentRetailer(retailer)
                // The flag is cleared before fetching so that later retailer changes do not fetch
                // again. While the tutorial preference is still set, the flag stays pending.
                if (shouldFetchInterstitials && !Preferences.shouldShowOnboardingTutorial) {
                    shouldFetchInterstitials = false
                    offersViewModel.fetchInterstitial(retailer.retailerId)
                }
            }
        }

        parentFragmentManager.setFragmentResultListener(
            "destinationResult",
            viewLifecycleOwner
        ) { _, bundle ->
            val identifier = bundle.getString("interstitialId")
            // Only a result for the interstitial currently held by the view model triggers
            // navigation. Results for an older or different interstitial are ignored.
            if (identifier == offersViewModel.interstitial.value?.id) {
                val mainActivity = parentActivity as? MainActivity
                if (mainActivity != null) {
                    val destination = offersViewModel.interstitial.value?.banner?.destination
                    if (destination != null) {
                        Navigator.getInstance()
                            .handleDestination(
                                activity = mainActivity,
                                source = this,
                                destination = destination
                            )
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is set only when the host activity is a TabBarActivity. Otherwise, hiding and
        // showing the tab bar does nothing.
        if (context is TabBarActivity) {
            tabBarActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        tabBarActivity = null
    }

    override fun onResume() {
        super.onResume()
        // Posted so the retailer check and the dialog's screen-position maths run after layout.
        // With no retailer yet, the selector opens instead of logging.
        binding.recyclerView.post {
            val currentRetailer = parentActivity?.retailersViewModel?.currentRetailer?.value
            if (currentRetailer == null) {
                showRetailerSelection()
            } else {
                // The flag is reset only in onViewCreated, so the page view is logged once per
                // view creation, not on every resume. It is logged only once a retailer exists.
                if (shouldSendViewAnalytics) {
                    shouldSendViewAnalytics = false
                    FAnalyticsService.logEvent(
                        FAnalyticsService.FAnalyticsEvent.HOME_PAGE_VIEW,
                        bundleOf("Retailer" to currentRetailer.name)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Remove tutorial card if present to avoid leaks
        hideTutorialCard()
        super.onDestroyView()
        _binding = null
    }

    private fun initViews() {
        binding.walletAction.setOnClickListener {
            FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.LAUNCH_WALLET)
            // The wallet opens only for a signed-in user. Once it launches, offers are refetched
            // and the wallet activity starts when the fetch succeeds.
            parentActivity?.performActionWhenSignedIn {
                parentActivity?.launchWallet {
                    parentActivity?.retailersViewModel?.currentRetailer?.value?.retailerId?.let { retailerId ->
                        offersViewModel.fetchOffers(
                            retailerId = retailerId,
                            launchWalletActivityOnSuccess = true
                        )
                    }
                }
            }
        }

        binding.accountAction.setOnClickListener {
            parentActivity?.launchAccount {}
        }

        binding.selectRetailerView.setOnClickListener { showRetailerSelection() }

        // Setup RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManagerAccurateOffset(context)
        binding.recyclerView.adapter = offersAdapter
        // Prevent item move/change animations on the recycler (avoids visual flicker when header height changes)
        binding.recyclerView.itemAnimator = null

        // Setup search
        initSearchView()

        // Setup scan
        initScanView()

        // Initialize collapsible header behavior
        setupCollapsibleHeaderBehaviour()
    }

    private fun initSearchView() {
        val onClickListener = View.OnClickListener {
            FAnalyticsService.logEvent(
                FAnalyticsService.FAnalyticsEvent.SELECT_SEARCH,
                bundleOf("Retailer" to RetailersHelper.getCurrentRetailer()?.name)
            )

            val action = OffersFragmentDirections.actionOffersFragmentToOffersSearchFragment()
            findNavController().navigate(action)
        }
        // With focus disabled, a tap opens the search screen instead of raising the keyboard here.
        binding.searchInputText.isFocusable = false
        binding.searchInputText.isClickable = false
        binding.searchInputText.setOnClickListener(onClickListener)
    }

    private fun initScanView() {
        binding.buttonScan.setOnClickListener {
            val action = OffersFragmentDirections.actionOffersFragmentToCheckOfferFragment(
                null,
                openCameraOnDisplay = true
            )
            findNavController().navigate(action)
        }
    }

    private fun setupCollapsibleHeaderBehaviour() {
        // Header heights read as 0 until the first layout pass, so the measurements, the padding
        // and the scroll listener all wait for a posted callback. handleScroll relies on these
        // fields being set.
        view?.post {
            // An interstitial shown at once destroys the view before this runs
            val binding = _binding ?: return@post
            totalHeaderHeight = binding.header.height
            fixedHeaderHeight = binding.headerFixed.height
            collapsibleHeaderHeight = totalHeaderHeight - fixedHeaderHeight

            // The top padding equals the collapsible height, so the first item starts below the
            // expanded header. The 68dp bottom padding keeps the last items reachable above the
            // bottom bar.
            binding.recyclerView.setPadding(
                0,
                totalHeaderHeight - fixedHeaderHeight,
                0,
                MetricsHelper.dpToPx(68F, requireContext())
            )
            // Set the layout's top margin to headerFixed height so content below header doesn't overlap
            val lp = binding.recyclerLayout.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                // The list area sits below the fixed header only. Its padding, not its position,
                // covers the collapsible part.
                lp.topMargin = fixedHeaderHeight
                binding.recyclerLayout.layoutParams = lp
            }
            // Add scroll listener for collapsible header behavior
            binding.recyclerView.clearOnScrollListeners()
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    handleScroll(dy)
                }
            })
        }
    }

    /**
     * Handle scroll behavior manually
     * header height and collapsible header alpha are calculated based on scroll offset
     * parallax effect is also applied to InreadCoverViewHolder
     */
    internal fun handleScroll(dy: Int) {
        // Compute and clamp the scroll offset so it never exceeds our collapsible sticky height.
        // When the computed offset reaches collapsibleHeaderHeight the sticky (fixed) header
        // and the collapsing header will then move together (sticky effect).
        val rawOffset = binding.recyclerView.computeVerticalScrollOffset()
        // Worked example: with totalHeaderHeight 300 and fixedHeaderHeight 120,
        // collapsibleHeaderHeight is 180. A raw offset of -100 gives 80, which leaves the header
        // 220 tall with alpha 1 - 80/180 ≈ 0.56. Any raw offset of 0 or more clamps to 180, so the
        // header is 120 tall with alpha 0.
        val computedOffset = totalHeaderHeight + rawOffset - fixedHeaderHeight
        val clampedOffset = computedOffset.coerceIn(0, collapsibleHeaderHeight)

        val headerHeight = totalHeaderHeight - clampedOffset
        binding.header.updateLayoutParams { height = headerHeight }
        // Simple alpha: 1.0 at top (collapsible visible), 0.0 when fully collapsed
        val alpha = 1f - (clampedOffset.toFloat() / collapsibleHeaderHeight.toFloat())
        binding.headerCollapsible.alpha = alpha

        // Update collapsible header height so it goes under the fixed header (which stays on top)
        binding.headerCollapsible.updateLayoutParams { height = collapsibleHeaderHeight }

        // Apply parallax effect to InreadCoverViewHolder items for current visible items
        val screenHeight = binding.recyclerView.height
        // Only attached children get parallax. Recycled views are updated when they are bound
        // again and scrolled.
        for (i in 0 until binding.recyclerView.childCount) {
            val child = binding.recyclerView.getChildAt(i)
            val viewHolder = binding.recyclerView.getChildViewHolder(child)
            if (viewHolder is InreadCoverViewHolder) {
                viewHolder.applyParallax(screenHeight)
            }
        }

        // Hide/show tab bar based on scroll direction
        if (dy > 10) {
            // Scrolling down - hide tab bar
            tabBarActivity?.hideTabBar()
        } else if (dy < -10) {
            // Scrolling up - show tab bar
            tabBarActivity?.showTabBar()
        }
    }


    internal fun collapseHeaderAndScrollToTop() {
        binding.recyclerView.post {
            // The view may be gone when this runs (another screen opened at once)
            val binding = _binding ?: return@post
            // Manually collapse header completely
            val collapsedHeaderHeight = fixedHeaderHeight
            binding.header.updateLayoutParams {
                height = collapsedHeaderHeight
            }
            binding.header.requestLayout()

            // Hide collapsible header (alpha = 0 means fully collapsed)
            binding.headerCollapsible.alpha = 0f

            // Scroll recycler to position 0
            val collapseOffset = -(totalHeaderHeight - fixedHeaderHeight)
            val layoutManager = binding.recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // If scrollToPositionWithOffset throws, the error is logged and the same two-step
                // scroll as the non-linear branch is used instead.
                try {
                    layoutManager.scrollToPositionWithOffset(0, collapseOffset)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error while scrolling to top with offset", e)
                    // Fallback to just scrolling to top
                    binding.recyclerView.scrollToPosition(0)
                    binding.recyclerView.post { binding.recyclerView.scrollBy(0, collapseOffset) }
                }
            } else {
                // For non-LinearLayoutManager, scrollToPosition(0) then apply a scroll offset
                binding.recyclerView.scrollToPosition(0)
                binding.recyclerView.post { binding.recyclerView.scrollBy(0, collapseOffset) }
            }
        }
    }

    /**
     * Observe ViewModel data
     */
    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the latest list is
            // resubmitted after each restart. It is tied to the view lifecycle, so nothing touches
            // binding after onDestroyView.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    offersViewModel.sectionItems.collect { items ->
                        // Categories may arrive after the deeplink is read, so the lookup is
                        // retried on every list emission until it succeeds.
                        onOffersListUpdated(items)
                    }
                }
                launch {
                    offersViewModel.interstitial.collect { onInterstitialReceived(it) }
                }
                launch { offersViewModel.clippedOffers.collect { showBonusInvitationIfNeeded(it) } }
                // The wallet opens once the offers asked for by the wallet action are loaded
                launch { offersViewModel.walletRequests.collect { parentActivity?.launchWallet() } }
            }
        }
    }

    /**
     * Show retailer selection bottom sheet
     */
    fun showRetailerSelection() {
        // Repeated calls, from onResume or from taps, never stack a second retailer dialog.
        if (childFragmentManager.findFragmentByTag("SelectRetailerDialog") != null) {
            return
        }
        // Get the screen position of the selectRetailerView
        val hasRetailer =
            parentActivity?.retailersViewModel?.currentRetailer?.value != null
        val location = IntArray(2)
        binding.selectRetailerView.getLocationOnScreen(location)
        // Worked example: with a usable height of 2000 and the selector's top at 300 with height
        // 100, startY is 350 and translationY is 1650. If there is no parent activity, maxHeight
        // is 0 and the value goes negative.
        val startY = location[1] + binding.selectRetailerView.height / 2
        val maxHeight = parentActivity?.getUsableScreenHeight() ?: 0
        val translationY = maxHeight - startY

        SelectRetailerDialog.newInstance(hasRetailer, translationY)
            .show(childFragmentManager, "SelectRetailerDialog")
    }

    /**
     * Clip an offer
     */
    private fun clipOffer(retailerId: String, offer: Offer) {
        // Only offers not yet clipped are sent to the view model. Other states are ignored.
        if (offer.state == Offer.State.NOT_CLIPPED) {
            parentActivity?.performActionWithValidUser { result ->
                if (result.resultCode == 2) {
                    offersViewModel.clipOffer(retailerId, offer, wasBonusDisplayed = true)
                } else {
                    offersViewModel.clipOffer(retailerId, offer, wasBonusDisplayed = false)
                }
            }
        }
    }

    /**
     * Show bonus invitation dialog
     */
    internal fun showBonusInvitationIfNeeded(offer: Offer) {
        if (offer.isBonusAvailable) {
            BonusInvitationDialog(offer) {
                launchAvailableBonusActivity(offer)
            }.show(parentFragmentManager, "BonusInvitationDialog")
        }
    }

    /**
     * Launch available bonus activity
     */
    private fun launchAvailableBonusActivity(offer: Offer) {
        parentActivity?.retailersViewModel?.currentRetailer?.value?.retailerId?.let { retailerId ->
            if (offer.video != null) {
                val action = OffersFragmentDirections.actionOffersFragmentToVideoBonusFragment(
                    retailerId = retailerId,
                    offer = offer
                )
                findNavController().navigate(action)
            } else if (offer.quiz != null) {
                val action = OffersFragmentDirections.actionOffersFragmentToQuizBonusFragment(
                    retailerId = retailerId,
                    offer = offer
                )
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Check if category ID from deeplink exists in current retailer and select it if found
     */
    internal fun checkCategoryFromDeeplink() {
        categoryToSelectFromDeeplink?.let { categoryId ->
            val categoryViewModels =
                offersViewModel.sectionItems.value.filterIsInstance<OffersSectionItem.OffersFiltersHeader>()
                    .flatMap { it.categoriesViewModels }
            // The index is counted across the categories of all filter headers, flattened in list
            // order. It is the same index setSelectedCategory receives. When the category is not
            // found, the pending id is kept and retried on the next emission.
            val index = categoryViewModels.indexOfFirst { it.id == categoryId }
            if (index != -1) {
                offersViewModel.setSelectedCategory(index)
                categoryToSelectFromDeeplink = null
            } else {
                Log.w(LOG_TAG, "CategoryId $categoryId not found in current retailer categories")
            }
        }
    }

    // OffersAdapterListener implementation
    override fun onSpotlightSelected(spotlight: Spotlight) {
        // Log event
        FAnalyticsService.logEvent(
            FAnalyticsService.FAnalyticsEvent.SELECT_SPOTLIGHT,
            bundleOf(
                "Spotlight" to spotlight.spotlightName,
                "Retailer" to RetailersHelper.getCurrentRetailer()?.name,
                "ID" to spotlight.spotlightId
            )
        )

        val mainActivity = parentActivity as? MainActivity
        if (mainActivity != null) {
            Navigator.getInstance()
                .handleDestination(activity = mainActivity, source = this, destination = spotlight.destination)
        }
    }

    override fun onOfferSelected(offerItem: OffersSectionItem.OfferItem) {
        // Log event
        FAnalyticsService.logEvent(
            FAnalyticsService.FAnalyticsEvent.SELECT_OFFER,
            bundleOf(
                "Page" to "Offer detail",
                "Retailer" to RetailersHelper.getCurrentRetailer()?.name,
                "Category" to offersViewModel.getSelectedCategoryName(),
                "Offer" to offerItem.offer.title
            )
        )

        // Navigate to offer details
        parentActivity?.retailersViewModel?.currentRetailer?.value?.retailerId?.let { retailerId ->
            val action =
                OffersFragmentDirections.actionOffersFragmentToOfferDetailsFragment(
                    retailerId = retailerId,
                    offerId = offerItem.offer.offerId,
                    selectedCategory = offersViewModel.selectedCategory.value
                )
            findNavController().navigate(action)
        }
    }

    override fun onClipOfferRequest(offerItem: OffersSectionItem.OfferItem) {
        parentActivity?.retailersViewModel?.currentRetailer?.value?.retailerId?.let { retailerId ->
            clipOffer(retailerId, offerItem.offer)
        }
    }

    override fun onAddLoyaltyCardRequest() {
        val args = LoyaltyCardsFragmentArgs(FAnalyticsService.FAnalyticsEventSource.HOME_PAGE)
        findNavController().navigate(
            R.id.action_offersFragment_to_loyaltyCardsFragment,
            args.toBundle()
        )
    }

    override fun onInreadCoverSelected(inreadCover: InreadCover) {
        FAnalyticsService.logEvent(
            FAnalyticsService.FAnalyticsEvent.SELECT_INREAD_COVER,
            bundleOf(
                "Retailer" to RetailersHelper.getCurrentRetailer()?.name,
                "ID" to inreadCover.id,
                "Name" to inreadCover.name
            )
        )

        val mainActivity = parentActivity as? MainActivity
        if (mainActivity != null) {
            Navigator.getInstance()
                .handleDestination(activity = mainActivity, source = this, destination = inreadCover.destination)
        }
    }

    /**
     * The adapter is updated immediately, before the view model. The analytics name is read after
     * the view model has the new index.
     */
    override fun onCategorySelected(category: Int) {
        offersAdapter?.setSelectedCategory(category)
        offersViewModel.setSelectedCategory(category)
        FAnalyticsService.logEvent(
            FAnalyticsService.FAnalyticsEvent.SELECT_CATEGORY,
            bundleOf("Category" to offersViewModel.getSelectedCategoryName())
        )
    }

    override fun onRequestSort() {
        // Show sort order dialog
        activity?.let { activity ->
            val sheet = SortOrderDialog { selectedSort ->
                offersViewModel.setSortOrder(selectedSort)
            }

            // The sort sheet uses the activity's fragment manager, so it is not tied to this
            // fragment's child manager.
            sheet.show(activity.supportFragmentManager, "SortOrderDialog")
        }
    }

    /**
     * Show interstitial based on type
     */
    internal fun showInterstitial(interstitial: Interstitial) {
        // The flag lives in the activity-scoped view model, so an interstitial is shown at most
        // once for that view model, even across view recreation. It is set before navigating, so a
        // re-emitted interstitial cannot show it twice. A banner takes precedence over a popup.
        // With neither, the flag is still set and nothing is shown.
        if (!offersViewModel.didDisplayInterstitial) {
            offersViewModel.didDisplayInterstitial = true
            if (interstitial.banner != null) {
                val action =
                    OffersFragmentDirections.actionOffersFragmentToInterstitialFragment(interstitial = interstitial)
                findNavController().navigate(action)
            } else if (interstitial.popup != null) {
                val popup = interstitial.popup
                parentActivity?.showDecisionMessage(
                    popup.content,
                    popup.openLabel,
                    popup.closeLabel,
                    { goToDestination ->
                        if (goToDestination) {
                            (parentActivity as? MainActivity)?.let { mainActivity ->
                                Navigator.getInstance().handleDestination(
                                    activity = mainActivity,
                                    source = this,
                                    destination = popup.destination
                                )
                            }
                        }
                    },
                    popup.title
                )
            }
        }
    }

    /**
     * Ensure the global highlight overlay is attached to the activity decor view
     */
    private fun ensureHighlightOverlay() {
        // The overlay is created once per fragment instance. It covers the whole window, tab bar
        // included, so the highlight can dim everything. The click-blocking comment relies on
        // isClickable consuming touches outside the holes.
        if (highlightOverlay != null) return
        val decor = requireActivity().window.decorView as? ViewGroup
        val overlay = HighlightOverlayView(requireContext()).apply {
            visibility = View.GONE
            isClickable = true // Block clicks outside holes
            elevation = 100f // Put it at the very top
        }
        decor?.addView(
            overlay,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        highlightOverlay = overlay
    }

    /**
     * Highlight the state view of the first offer item and show tutorial card (Step 1)
     */
    internal fun showTutorialStep1Highlight() {
        ensureHighlightOverlay()

        // Tutorial steps run from posted callbacks, so the view may already be destroyed. In that
        // case the step quietly does nothing.
        val binding = _binding ?: run {
            Log.d(LOG_TAG, "Fragment view not available for tutorial step 1")
            return
        }

        // find first offer item index
        val items = offersViewModel.sectionItems.value
        val targetIndex =
            items.indexOfFirst { it is OffersSectionItem.OfferItem }.takeIf { it >= 0 } ?: run {
                Log.d(LOG_TAG, "No OfferItem found for tutorial step 1")
                return
            }

        // Use post so layout is measured
        binding.recyclerView.post {
            // Helper to compute and show
            fun computeAndShow(idx: Int) {
                val lm = binding.recyclerView.layoutManager ?: return
                // If the target row is not laid out, the list scrolls to it and the computation is
                // retried in a later frame.
                val view = lm.findViewByPosition(idx) ?: run {
                    // Ensure the view exists: scroll to position then post once more
                    binding.recyclerView.post {
                        binding.recyclerView.scrollToPosition(idx)
                        binding.recyclerView.post { computeAndShow(idx) }
                    }
                    return
                }

                val stateView = view.findViewById<View>(R.id.stateView)
                if (stateView == null) {
                    Log.d(LOG_TAG, "stateView not found inside offer item")
                    return
                }

                val overlay = highlightOverlay ?: return

                // compute location of stateView relative to the overlay coordinates
                val overlayLoc = IntArray(2)
                overlay.getLocationOnScreen(overlayLoc)
                val loc = IntArray(2)
                stateView.getLocationOnScreen(loc)

                // Screen positions are converted to overlay coordinates. For example, a view at
                // screen (40, 900) with the overlay at (0, 24) gives a hole starting at (40, 876).
                val left = (loc[0] - overlayLoc[0]).toFloat()
                val top = (loc[1] - overlayLoc[1]).toFloat()
                val right = left + stateView.width
                val bottom = top + stateView.height

                val margin = 0f
                val holeRect = RectF(
                    left - margin,
                    top - margin,
                    right + margin,
                    bottom + margin
                )

                // Use a slightly rounded corner for the hole
                val cornerPx = 12 * resources.displayMetrics.density
                val verticalPx = 8 * resources.displayMetrics.density
                overlay.setHoles(listOf(holeRect), cornerRadiusPx = cornerPx, verticalInflatePx = verticalPx)
                overlay.visibility = View.VISIBLE
                overlay.bringToFront()
                overlay.invalidate()

                // Show tutorial card next to the highlighted area
                val title = getString(R.string.offers_onboard_tutorial_step_1_title)
                val description = getString(R.string.offers_onboard_tutorial_step_1_description)
                val page = getString(
                    R.string.offers_onboard_tutorial_page_template,
                    "1",
                    "3"
                )
                showTutorialCard(holeRect, title, description, page, step = 1)
            }

            computeAndShow(targetIndex)
        }
    }

    /**
     * Highlight from the offers header to the first offer item and show tutorial card (Step 2)
     */
    private fun showTutorialStep2Highlight() {
        ensureHighlightOverlay()

        val binding = _binding ?: run {
            Log.d(LOG_TAG, "Fragment view not available for tutorial step 2")
            return
        }

        val items = offersViewModel.sectionItems.value

        // The hole spans from the top of the OffersHeader row to the bottom of the first offer.
        // Its horizontal bounds come from the offer row only. The OffersFiltersHeader index is
        // only checked for existence.
        val offersHeaderIndex = items.indexOfFirst { it is OffersSectionItem.OffersHeader }
        val filtersHeaderIndex = items.indexOfFirst { it is OffersSectionItem.OffersFiltersHeader }
        val firstOfferIndex = items.indexOfFirst { it is OffersSectionItem.OfferItem }

        // Check for non-negative index, since 0 is a valid index and represents a real item at the top of the list.
        if (offersHeaderIndex < 0 || filtersHeaderIndex < 0 || firstOfferIndex < 0) return

        // Use post so layout is measured then show tutorial
        binding.recyclerView.post {
            // Helper to compute and show highlights for two targets (offers header and first offer item)
            fun computeAndShow(first: Int, second: Int) {
                val lm = binding.recyclerView.layoutManager ?: return

                val firstView = lm.findViewByPosition(first)
                val secondView = lm.findViewByPosition(second)
                if (firstView == null || secondView == null) {
                    // Ensure views exist
                    binding.recyclerView.post {
                        // Scrolling to the smaller index brings the upper row into view first.
                        // Both rows must be laid out for the hole to be computed.
                        binding.recyclerView.scrollToPosition(min(first, second))
                        binding.recyclerView.post { computeAndShow(first, second) }
                    }
                    return
                }

                val overlay = highlightOverlay ?: return
                // Compute union bounds of both target views relative to overlay
                val overlayLoc = IntArray(2); overlay.getLocationOnScreen(overlayLoc)

                // Compute bounding rect for the target view relative to overlay coordinates
                val firstLoc = IntArray(2)
                val secondLoc = IntArray(2)
                firstView.getLocationOnScreen(firstLoc)
                secondView.getLocationOnScreen(secondLoc)
                val left = (secondLoc[0] - overlayLoc[0]).toFloat()
                val right = left + secondView.width
                val bottom = (secondLoc[1] - overlayLoc[1]).toFloat() + secondView.height

                // An 8dp padding on every side, 24px at density 3, keeps the rows' edges inside
                // the hole.
                val padding = 8 * resources.displayMetrics.density
                val topAlign = firstLoc[1] - overlayLoc[1]
                val holeRect = RectF(left - padding, topAlign - padding, right + padding, bottom + padding)
                // setHoles with the default corner radius and inflate of HighlightOverlayView
                overlay.setHoles(listOf(holeRect))
                overlay.visibility = View.VISIBLE
                overlay.bringToFront()
                overlay.invalidate()

                // Show tutorial card
                val title = getString(R.string.offers_onboard_tutorial_step_2_title)
                val description = getString(R.string.offers_onboard_tutorial_step_2_description)
                val page = getString(
                    R.string.offers_onboard_tutorial_page_template,
                    "2",
                    "3"
                )
                showTutorialCard(holeRect, title, description, page, step = 2)
            }

            computeAndShow(offersHeaderIndex, firstOfferIndex)
        }
    }

    /**
     * Highlight the wallet action and show tutorial card (Step 3)
     */
    private fun showTutorialStep3Highlight() {
        ensureHighlightOverlay()

        val binding = _binding ?: run {
            Log.d(LOG_TAG, "Fragment view not available for tutorial step 3")
            return
        }

        // Target: wallet action in header
        val target = binding.walletAction
        // The wallet action sits in the header, outside the list, so no scrolling or retry is
        // needed. Only a post, so the header is measured.
        val overlay = highlightOverlay ?: return

        // Corner radius for the hole
        val cornerPx = 16 * resources.displayMetrics.density

        // Use post so layout is measured
        binding.root.post {
            val overlayLoc = IntArray(2); overlay.getLocationOnScreen(overlayLoc)
            val loc = IntArray(2); target.getLocationOnScreen(loc)
            val left = (loc[0] - overlayLoc[0]).toFloat()
            val top = (loc[1] - overlayLoc[1]).toFloat()
            val right = left + target.width
            val bottom = top + target.height

            val holeRect = RectF(left, top, right, bottom)
            overlay.setHoles(listOf(holeRect), cornerRadiusPx = cornerPx)
            overlay.visibility = View.VISIBLE
            overlay.bringToFront()
            overlay.invalidate()

            val title = getString(R.string.offers_onboard_tutorial_step_3_title)
            val description = getString(R.string.offers_onboard_tutorial_step_3_description)
            val page = getString(
                R.string.offers_onboard_tutorial_page_template,
                "3",
                "3"
            )
            showTutorialCard(holeRect, title, description, page, step = 3)
        }
    }

    /**
     * Shared tutorial card display method
     */
    private fun showTutorialCard(holeRect: RectF, titleText: String, descriptionText: String, pageText: String, step: Int) {
        val decor = requireActivity().window.decorView as? ViewGroup ?: return

        // Remove existing card if present
        tutorialCardView?.let { decor.removeView(it); tutorialCardView = null }

        val card = layoutInflater.inflate(R.layout.item_tutorial, decor, false)
        // Bind texts
        card.findViewById<TextView>(R.id.title).text = titleText
        card.findViewById<TextView>(R.id.description).text = descriptionText
        card.findViewById<TextView>(R.id.page).text = pageText

        // Cancel button
        val cancelBtn = card.findViewById<MaterialButton>(R.id.cancel)
        // Underline the cancel button
        cancelBtn.paintFlags = cancelBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Cancelling clears the preference, so the tutorial does not come back. It also hides the
        // overlay through hideTutorialCard.
        cancelBtn.setOnClickListener {
            hideTutorialCard()
            decor.removeView(card)
            tutorialCardView = null
            Preferences.shouldShowOnboardingTutorial = false
            tutorialInProgress = false
        }

        // Previous / Next buttons
        val previousBtn = card.findViewById<MaterialButton>(R.id.buttonPrevious)
        val nextBtn = card.findViewById<MaterialButton>(R.id.buttonNext)

        // Icons for small buttons
        val prevDrawable = R.drawable.btn_small_back
        val nextDrawable = R.drawable.btn_small_next
        val okDrawable = R.drawable.btn_small_ok

        // Configure for each step using Material icons in MaterialButtons
        when (step) {
            1 -> {
                // Only Next visible
                previousBtn.visibility = View.INVISIBLE
                nextBtn.visibility = View.VISIBLE
                nextBtn.setIconResource(nextDrawable)
                nextBtn.text = ""
            }

            2 -> {
                previousBtn.visibility = View.VISIBLE
                previousBtn.setIconResource(prevDrawable)
                previousBtn.text = ""
                nextBtn.visibility = View.VISIBLE
                nextBtn.setIconResource(nextDrawable)
                nextBtn.text = ""
            }

            3 -> {
                previousBtn.visibility = View.VISIBLE
                previousBtn.setIconResource(prevDrawable)
                previousBtn.text = ""
                nextBtn.visibility = View.VISIBLE
                nextBtn.setIconResource(okDrawable)
                nextBtn.text = ""

                // On the last step, only the OK button ends the tutorial. That path also persists
                // the preference.
                cancelBtn.visibility = View.INVISIBLE
            }
        }

        // Behaviors
        previousBtn.setOnClickListener {
            // Hide current card and show previous step
            when (step) {
                2 -> {
                    hideTutorialCard()
                    // The next step is built in a later frame, after this card is gone. If the
                    // view was destroyed meanwhile, nothing is shown.
                    view?.post { showTutorialStep1Highlight() }
                }

                3 -> {
                    hideTutorialCard()
                    view?.post { showTutorialStep2Highlight() }
                }
            }
        }

        nextBtn.setOnClickListener {
            // Hide current card and show next step
            when (step) {
                1 -> {
                    hideTutorialCard()
                    view?.post { showTutorialStep2Highlight() }
                }

                2 -> {
                    hideTutorialCard()
                    view?.post { showTutorialStep3Highlight() }
                }

                3 -> {
                    // Final step: mark onboarding done
                    hideTutorialCard()
                    // Finishing clears the tutorial preference. After that, the retailer result
                    // listener may perform a pending interstitial fetch.
                    Preferences.shouldShowOnboardingTutorial = false
                    tutorialInProgress = false
                }
            }
        }

        // Ensure card is attached so we can measure its final height
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Hide the card while we compute position to avoid flicker
        card.visibility = View.INVISIBLE

        decor.addView(card, lp)

        // Persist reference so hideTutorialCard can remove it
        tutorialCardView = card

        // Ensure card is rendered on top of highlight overlay
        card.elevation = (highlightOverlay?.elevation ?: 100f) + 2f

        // Small gap
        val gap = 1 * resources.displayMetrics.density

        // After the view has a height, position it
        card.post {
            val decorHeight = decor.height
            val cardHeight = card.height

            val spaceBelow = decorHeight - holeRect.bottom

            // Worked example at density 3, so the gap is 3px, with a card 400 tall. A hole top of
            // 800 gives y = 397. A hole top of 200 would give -203, which is clamped to 3. For
            // step 3 with decor height 2400 and hole bottom 300, the space below (2100) fits 403,
            // so y = 303.
            val y = when (step) {
                // Step 1 and 2: above the hole
                1, 2 -> {
                    (holeRect.top - gap - cardHeight).coerceAtLeast(gap)
                }
                // Step 3: below the hole if there is enough space, else above
                else -> {
                    if (spaceBelow >= cardHeight + gap) holeRect.bottom + gap else (holeRect.top - gap - cardHeight).coerceAtLeast(gap)
                }
            }
            card.y = y

            // Set the arrow position based on step
            val arrow1 = card.findViewById<ImageView>(R.id.tutorial_arrow_1)
            val arrow2 = card.findViewById<ImageView>(R.id.tutorial_arrow_2)
            val arrow3 = card.findViewById<ImageView>(R.id.tutorial_arrow_3)

            when (step) {
                1 -> {
                    arrow1.visibility = View.VISIBLE
                    arrow2.visibility = View.INVISIBLE
                    arrow3.visibility = View.INVISIBLE
                }

                2 -> {
                    arrow1.visibility = View.INVISIBLE
                    arrow2.visibility = View.VISIBLE
                    arrow3.visibility = View.INVISIBLE
                }

                3 -> {
                    arrow1.visibility = View.INVISIBLE
                    arrow2.visibility = View.INVISIBLE
                    arrow3.visibility = View.VISIBLE
                }
            }

            // Now make visible
            card.visibility = View.VISIBLE
        }
    }

    /**
     * Hide tutorial card and clear highlights
     */
    private fun hideTutorialCard() {
        // The card is removed from whatever parent holds it. The overlay is only emptied and
        // hidden, so it can be reused by the next step.
        tutorialCardView?.let { v: View ->
            (v.parent as? ViewGroup)?.removeView(v)
            tutorialCardView = null
        }
        highlightOverlay?.clearHoles()
        highlightOverlay?.visibility = View.GONE
    }

    private fun checkInterstitialForDisplaying() {
        // The current value is re-read rather than taking the emitted one. Loading is hidden
        // before the interstitial is shown.
        if (offersViewModel.interstitial.value != null && !offersViewModel.didDisplayInterstitial) {
            parentActivity?.hideLoading()
            showInterstitial(offersViewModel.interstitial.value!!)
        }
    }
}
