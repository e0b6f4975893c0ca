/*
 * Holds the consent disclaimer fragment and closes itself once that fragment leaves the back
 * stack.
 */
package fr.tallano.cwallet.activity.gdpr

import android.os.Bundle
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.fragments.GDPRDisclaimerFragment

/**
 * Consent screen, opened while consent is needed: shows the disclaimer, which closes it once the
 * user has chosen.
 */
class GDPRActivity : CWalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the disclaimer itself, so it is added
        // only on the first creation.
        if (savedInstanceState == null) {
            GDPRDisclaimerFragment.showGDPRDisclaimer(this)
        }
        // Back removes the disclaimer; the screen closes with it.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }
}
