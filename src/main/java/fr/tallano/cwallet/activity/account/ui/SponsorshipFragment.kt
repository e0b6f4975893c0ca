/*
 * Shows the member's refer code and a share button right away, then loads the campaign in a
 * coroutine tied to the view's lifecycle and fills in its title, description and amounts. The code
 * is read once from the current user, so it is empty when no user or no code is loaded. A
 * CWalletException while loading shows the error and leaves the campaign texts unfilled.
 */
package fr.tallano.cwallet.activity.account.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.SponsorshipRepository
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.showError
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The member's sponsoring code, to share with friends, and the current sponsorship campaign.
 */
@AndroidEntryPoint(CWalletFragment::class)
class SponsorshipFragment : Hilt_SponsorshipFragment() {

    @Inject
    lateinit var sponsorshipRepository: SponsorshipRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sponsorship, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.backButton).setOnClickListener { findNavController().popBackStack() }
        val code = userViewModel.currentUser.value?.referCode.orEmpty()
        view.findViewById<TextView>(R.id.sponsorshipCode).text = code
        view.findViewById<View>(R.id.shareButton).setOnClickListener { share(code) }

        viewLifecycleOwner.lifecycleScope.launch {
            val campaign = try {
                // A campaign the repository already holds is used as is; it is fetched only when
                // that value is null.
                sponsorshipRepository.campaign.value ?: sponsorshipRepository.getSponsorshipCampaign()
            } catch (e: CWalletException) {
                parentActivity?.showError(e.message)
                return@launch
            }
            view.findViewById<TextView>(R.id.sponsorshipTitle).text = campaign.title
            view.findViewById<TextView>(R.id.sponsorshipDescription).text = campaign.description
            // Both amounts are formatted as currency and placed into one localized string, with
            // the sponsor amount first.
            view.findViewById<TextView>(R.id.sponsorshipAmounts).text = getString(
                R.string.sponsorship_amounts,
                campaign.sponsorAmount.currencyString(),
                campaign.sponsoredAmount.currencyString()
            )
        }
    }

    private fun share(code: String) {
        // A plain-text send intent, shown through a chooser, with the code inserted into the share
        // message.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.sponsorship_share_text, code))
        startActivity(Intent.createChooser(intent, getString(R.string.sponsorship_share_title)))
    }
}
