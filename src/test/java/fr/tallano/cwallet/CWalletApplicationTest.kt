/*
 * Checks what application start-up does with a consent entry already stored in shared preferences.
 * With a stored retailer the user counts as existing: the entry becomes per-vendor consents, the
 * matching SDKs start and onboarding is skipped. Without a stored retailer the user must still
 * consent and is shown onboarding.
 */
package fr.tallano.cwallet

import android.content.Context
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import fr.tallano.cwallet.service.preferences.Preferences
import fr.tallano.cwallet.service.preferences.UserConsent
import fr.tallano.cwallet.service.preferences.UserConsent.EmbeddedVendor.*
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class CWalletApplicationTest : ServerTest() {

    /**
     * Writes the stored consent entry, re-runs the application's onCreate, then returns the
     * UserConsent singleton it leaves behind. commit returns only once the write is done.
     */
    private fun restart(): UserConsent {
        context.getSharedPreferences("CWJP_PREFS", Context.MODE_PRIVATE).edit().putString("GDPR", """{"facebook":true,"fa":true}""").commit()
        (context as CWalletApplication).onCreate()
        return UserConsent.getInstance()
    }

    @Test
    fun existingUserKeepsTheOldConsentAndSkipsOnboarding() {
        StorageCurrentRetailer.save(context, Retailer(JSONObject().put("id", "1")))
        val consent = restart()
        // The expected consents follow EmbeddedVendor declaration order, so reordering that enum
        // breaks this line.
        assertEquals(listOf(AUTHORIZED, DENIED, DENIED, AUTHORIZED), UserConsent.EmbeddedVendor.entries.map { consent.getConsent(it) })
        assertFalse(consent.needsConsent())
        assertEquals(setOf(FACEBOOK, GOOGLE_ANALYTICS), consent.startedSDKs)
        assertFalse(Preferences.shouldShowOnboarding)
    }

    @Test
    fun newUserIsNotMigrated() {
        // Taken before the restart so it can be compared with the factory in place afterwards.
        val sockets = HttpsURLConnection.getDefaultSSLSocketFactory()
        assertTrue(restart().needsConsent())
        assertTrue(Preferences.shouldShowOnboarding)
        assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory()) // certificates stay checked
    }
}
