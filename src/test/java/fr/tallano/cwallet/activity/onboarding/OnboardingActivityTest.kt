/*
 * Robolectric tests of onboarding: on a first run it opens after the splash and main screens, and
 * both Finish and Skip close it and store that it was seen. Paging is checked through the page
 * dots, the Finish button's visibility and the analytics log entries for each page shown. The
 * closes helper holds the closing checks shared by both tests.
 */
package fr.tallano.cwallet.activity.onboarding

import android.view.View
import android.widget.TextView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.SplashActivity
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.componentview.PageControlView
import fr.tallano.cwallet.service.preferences.Preferences
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest : ServerTest() {

    @Test
    fun firstRunPagesThroughOnboardingAndFinishRecordsIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing has stored onboarding as seen yet, so the splash goes to main and main opens
        // onboarding.
        val onboarding = nextActivity(nextActivity(splash, MainActivity::class.java), OnboardingActivity::class.java)
        val dots = onboarding.findViewById<PageControlView>(R.id.pageControlView)
        val finish = onboarding.findViewById<View>(R.id.nextButton)
        assertEquals(4, dots.pageCount)
        awaitTrue { onboarding.findViewById<TextView>(R.id.title)?.text == onboarding.getString(R.string.onboarding_title_1) }
        // Finish stays invisible on pages 0 to 2 and shows on the fourth page.
        for (page in 1..3) {
            assertEquals(View.INVISIBLE, finish.visibility)
            onboarding.findViewById<View>(R.id.nextPageButton).performClick()
            awaitTrue { dots.selectedPage == page }
        }
        assertEquals(View.VISIBLE, finish.visibility)
        // Each page logs an event starting with "ONB"; the part after its first underscore names
        // the page.
        assertEquals("FIRST SECOND THIRD FOURTH", ShadowLog.getLogsForTag("FAnalyticsService")
            .filter { it.msg.startsWith("ONB") }.joinToString(" ") { it.msg.split('_')[1] })
        closes(onboarding, R.id.nextButton)
    }

    @Test
    fun skipClosesAndRecordsOnboardingAsSeen() {
        // Opened directly, Skip on the first page closes it and stores it as seen as well.
        closes(Robolectric.buildActivity(OnboardingActivity::class.java).setup().get(), R.id.skipButton)
    }

    private fun closes(onboarding: OnboardingActivity, button: Int) {
        onboarding.findViewById<View>(button).performClick()
        assertTrue(onboarding.isFinishing)
        assertFalse(Preferences.shouldShowOnboarding)
    }
}
