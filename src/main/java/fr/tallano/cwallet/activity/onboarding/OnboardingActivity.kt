/*
 * Runs the first-launch tutorial as a swipeable pager filled by OnboardingAdapter, with a dot
 * indicator that has one dot per adapter title. A page-change callback is the one place that
 * reacts to the selected page. It records the index, logs an analytics event, moves the indicator,
 * swaps the bottom buttons and starts that page's animation. Layout buttons either advance one
 * page or end the tutorial, and ending it also sets the show-onboarding preference to false.
 */
package fr.tallano.cwallet.activity.onboarding

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.adapter.OnboardingAdapter
import fr.tallano.cwallet.adapter.OnboardingViewHolder
import fr.tallano.cwallet.databinding.ActivityOnboardingBinding
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.preferences.Preferences

class OnboardingActivity : CWalletActivity() {
    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var adapter: OnboardingAdapter
    /**
     * Index of the selected page. The page callback writes it, nextPageAction pre-increments it,
     * and updateButtons reads it to choose which button to show.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge lets content draw under the system bars, so the root view is padded by
        // their insets. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        initView()
    }

    private fun initView() {
        // Init pagerview
        adapter = OnboardingAdapter()
        binding.pageControlView.setPagecount(adapter.getTitles().size)

        binding.pagerView.adapter = adapter

        binding.pagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(currentPosition: Int) {
                super.onPageSelected(currentPosition)
                position = currentPosition

                logTutorialEvent(currentPosition)

                binding.pageControlView.setCurrentPage(currentPosition)
                updateButtons()

                // getHolder is nullable, and when it returns null no animation plays for that
                // page.
                val currentHolder: OnboardingViewHolder? = adapter.getHolder(currentPosition)
                currentHolder?.playAnimation()
            }
        })
    }

    private fun updateButtons() {
        // Example with four titles: positions 0 to 2 show the next-page button, and only position
        // 3, the last, shows the button that ends the tutorial.
        if (position < adapter.getTitles().size - 1) {
            binding.nextPageButton.visibility = View.VISIBLE
            binding.nextButton.visibility = View.INVISIBLE
        } else {
            binding.nextPageButton.visibility = View.INVISIBLE
            binding.nextButton.visibility = View.VISIBLE
        }
    }

    private fun nextActivity() {
        // Both the skip and the next buttons come here, so either way the activity closes and the
        // show-onboarding flag is cleared.
        finish()
        Preferences.setShouldShowOnboarding(false)
    }

    @Suppress("unused")
    fun skipAction(view: View) {
        nextActivity()
    }

    @Suppress("unused")//Called by the button
    fun nextPageAction(view: View) {
        // The pre-increment moves the stored index before the pager scrolls. onPageSelected then
        // sets it to the same value and refreshes the buttons.
        binding.pagerView.setCurrentItem(++position, true)
    }

    @Suppress("unused")//Called by the button
    fun nextAction(view: View) {
        nextActivity()
    }

    /**
     * Log an event corresponding at the tutorial view
     *
     * @param position Current position
     */
    private fun logTutorialEvent(position: Int) {
        // Only positions 0 to 3 have events, and any later page logs nothing.
        when(position) {
            0 -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.ONBOARDING_FIRST_VIEW)
            1 -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.ONBOARDING_SECOND_VIEW)
            2 -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.ONBOARDING_THIRD_VIEW)
            3 -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.ONBOARDING_FOURTH_VIEW)
        }
    }
}
