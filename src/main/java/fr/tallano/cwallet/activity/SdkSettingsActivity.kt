/*
 * Builds one switch per EmbeddedVendor at runtime, and a switch starts on only when the stored
 * consent is AUTHORIZED. The map from vendor to switch is kept so the validate handler can write
 * every vendor's choice back, with DENIED for an unchecked switch, before starting the SDKs and
 * closing. Leaving without validating stores nothing.
 */
package fr.tallano.cwallet.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.materialswitch.MaterialSwitch
import fr.tallano.cwallet.R
import fr.tallano.cwallet.service.preferences.UserConsent
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.AUTHORIZED
import fr.tallano.cwallet.service.preferences.UserConsent.UserConsentStatus.DENIED

/**
 * One consent switch per embedded SDK. Validate stores each choice, which records that consent was
 * given, and starts the SDKs now authorised.
 */
class SdkSettingsActivity : CWalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sdk_settings)
        val vendorsLayout = findViewById<LinearLayout>(R.id.vendorsLayout)
        // Every vendor gets a switch, added to the layout in the enum's order.
        val switches = UserConsent.EmbeddedVendor.values().associateWith { vendor ->
            MaterialSwitch(this).apply {
                // FACEBOOK reads "Facebook", GOOGLE_ANALYTICS "Google analytics".
                text = vendor.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
                isChecked = UserConsent.getInstance().getConsent(vendor) == AUTHORIZED
                vendorsLayout.addView(this)
            }
        }

        findViewById<View>(R.id.validateButton).setOnClickListener {
            switches.forEach { (vendor, vendorSwitch) ->
                UserConsent.getInstance().setConsent(vendor, if (vendorSwitch.isChecked) AUTHORIZED else DENIED)
            }
            // Runs after every consent has been written, so the SDKs start against the new
            // choices.
            UserConsent.getInstance().startSDKs()
            finish()
        }
    }
}
