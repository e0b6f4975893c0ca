/*
 * Base fragment that must be hosted by a CWalletActivity. It holds a typed reference to that
 * activity between attach and detach. Its retailer and user view models are scoped to the
 * activity, so sibling fragments share the same instances and state.
 */
package fr.tallano.cwallet.activity

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.viewmodel.RetailersViewModel
import fr.tallano.cwallet.viewmodel.UserViewModel

@AndroidEntryPoint(Fragment::class)
open class CWalletFragment : Hilt_CWalletFragment() {
    
    val retailersViewModel: RetailersViewModel by activityViewModels()
    val userViewModel: UserViewModel by activityViewModels()
    
    var parentActivity: CWalletActivity? = null
        protected set
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        if (context is CWalletActivity) {
            parentActivity = context
        } else {
            // Failing at attach time lets subclasses rely on parentActivity being non-null while
            // attached.
            throw ClassCastException("$context must be a CWalletActivity")
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        parentActivity = null
    }
    
    companion object {
        /**
         * Key of the offer result.
         */
        const val RESULT_OFFER_KEY = "offer"
    }
}
