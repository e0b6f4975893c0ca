/*
 * Robolectric tests of the consent screen: accepting on a first run, and storing per-vendor
 * choices through the settings screen before refusing. A first run with onboarding off goes from
 * the splash to the main screen and then to the consent screen. The consent, vendors and statuses
 * properties read the UserConsent singleton on every access, so each assertion sees the state the
 * last click left. Each test checks whether consent is still needed, every vendor's status and
 * which SDKs were started.
 */
package fr.tallano.cwallet.activity.gdpr

import android.view.View
import android.view.ViewGroup
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.SdkSettingsActivity
import fr.tallano.cwallet.activity.SplashActivity
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.service.preferences.UserConsent
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GDPRActivityTest : ServerTest() {
    /**
     * A getter rather than a stored value, so every access asks getInstance for the current
     * singleton.
     */
    private val consent get() = UserConsent.getInstance()
    private val vendors = UserConsent.EmbeddedVendor.entries
    /**
     * One status per embedded vendor, in the order of EmbeddedVendor.entries, recomputed on each
     * read.
     */
    private val statuses get() = vendors.map { consent.getConsent(it) }

    /**
     * Looks the view up through awaitMain, clicks it and returns the activity itself, so a
     * finishing check can follow the click.
     */
    private fun GDPRActivity.click(id: Int) = apply { awaitMain { findViewById<View>(id) }.performClick() }

    /**
     * Creates and fully sets up a fresh consent activity, then clicks one of its buttons.
     */
    private fun open(id: Int) = Robolectric.buildActivity(GDPRActivity::class.java).setup().get().click(id)

    @Test
    fun firstRunAsksConsentAndAcceptStartsEverySdk() {
        Preferences.setShouldShowOnboarding(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val gdpr = nextActivity(nextActivity(splash, MainActivity::class.java), GDPRActivity::class.java)
        assertTrue(gdpr.click(R.id.GDPRAcceptButton).isFinishing)
        assertFalse(consent.needsConsent())
        assertEquals(vendors.toSet(), consent.startedSDKs)
    }

    @Test
    fun settingsStoresEachSwitchAndRefuseDeniesAll() {
        val settings = nextActivity(open(R.id.GDPRSettingsButton), SdkSettingsActivity::class.java)
        assertTrue(consent.needsConsent())
        // The first child of the vendors layout toggles the first vendor only, so after validation
        // that vendor alone is AUTHORIZED.
        settings.findViewById<ViewGroup>(R.id.vendorsLayout).getChildAt(0).performClick()
        settings.findViewById<View>(R.id.validateButton).performClick()
        assertFalse(consent.needsConsent())
        assertEquals(listOf(AUTHORIZED, DENIED, DENIED, DENIED), statuses)
        assertEquals(setOf(vendors[0]), consent.startedSDKs)

        // Refusing from a new consent screen overrides the stored choices: all four vendors become
        // DENIED.
        assertTrue(open(R.id.GDPRRefuseButton).isFinishing)
        assertEquals(List(4) { DENIED }, statuses)
        assertEquals(setOf(vendors[0]), consent.startedSDKs) // refusing starts none
    }
}
