package fr.tallano.cwallet.activity.refund

import android.os.Bundle
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity

/**
 * Hosts the refund graph: the basket with the receipt pictures, then the confirmation, which sets
 * the result (16 home, 8 wallet), and the payment methods.
 */
class RefundActivity : CWalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
    }
}
