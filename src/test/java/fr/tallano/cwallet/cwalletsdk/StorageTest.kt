/*
 * Exercises the SDK's local storage with no server involved. One part is the current retailer kept
 * by StorageCurrentRetailer; the other is the per-SDK consent flags read by
 * ConsentMigrationHelper. Retailer tests go through save, load and clear, and also write a raw
 * stored form through IOProgram to check that load accepts it. Consent tests write the GDPR
 * preference by hand and read each flag back.
 */
package fr.tallano.cwallet.cwalletsdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import fr.tallano.cwallet.cwalletsdk.internal.storage.IOProgram
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.cwalletsdk.tools.ConsentMigrationHelper
import fr.tallano.cwallet.cwalletsdk.tools.ConsentMigrationHelper.ConfigurableSDK
import fr.tallano.cwallet.cwalletsdk.tools.StorageCurrentRetailer
import java.util.Hashtable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun currentRetailerIsSavedLoadedAndCleared() {
        // Nothing has been saved yet, and load answers null rather than throwing.
        assertNull(StorageCurrentRetailer.load(context))

        StorageCurrentRetailer.save(context, Retailer(JSONObject("""{"id":"1","name":"Marché Plus","loyalty_card":true}""")))
        val loaded = StorageCurrentRetailer.load(context)
        assertEquals("1", loaded.retailerId)
        assertEquals("Marché Plus", loaded.name)
        assertTrue(loaded.hasLoyaltyCard())

        StorageCurrentRetailer.clear(context)
        assertNull(StorageCurrentRetailer.load(context))
    }

    @Test
    fun retailerStoredAsHashtableIsLoaded() {
        // Writes under CurrentRetailer, the same name load reads, but as a Hashtable of plain
        // fields rather than a saved Retailer. load must still turn it into a Retailer.
        IOProgram.save(context, Hashtable<String, Any>(mapOf("id" to "2", "name" to "Super Discount")), "CurrentRetailer")

        val loaded = StorageCurrentRetailer.load(context)

        assertEquals("2", loaded.retailerId)
        assertEquals("Super Discount", loaded.name)
    }

    private fun storeGdpr(value: String) {
        // commit writes before it returns, so the helper's next read sees the value.
        context.getSharedPreferences("CWJP_PREFS", Context.MODE_PRIVATE).edit().putString("GDPR", value).commit()
    }

    @Test
    fun consentMigrationReadsEachSdkFlag() {
        // The flag for ConfigurableSDK.FirebaseAnalytics is stored under the key fa.
        storeGdpr("""{"facebook":true,"appsflyer":false,"fa":true}""")

        assertTrue(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.Facebook))
        assertFalse(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.AppsFlyer))
        assertTrue(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.FirebaseAnalytics))
        // missing key
        assertFalse(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.FirebaseCrashlytics))
    }

    @Test
    fun unreadableOrMissingConsentReadsAsDisabled() {
        // Every flag reads false rather than throwing, both with no GDPR value stored and with a
        // value that is not JSON.
        assertFalse(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.Facebook))
        storeGdpr("not json")
        assertFalse(ConsentMigrationHelper.isSdkActivated(context, ConfigurableSDK.Facebook))
    }
}
