/*
 * Loads the sponsorship campaign through sdkCall and keeps the latest one in campaign, which stays
 * null until a load succeeds; a failed load throws and keeps the previous value.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.model.SponsorshipCampaign
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class SponsorshipRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _campaign = MutableStateFlow<SponsorshipCampaign?>(null)
    val campaign: StateFlow<SponsorshipCampaign?> = _campaign.asStateFlow()

    suspend fun getSponsorshipCampaign(): SponsorshipCampaign {
        val campaign = sdkCall { CwalletFrSDK.with(context).getSponsorshipCampaign(it) }
        // Set before returning, so observers of campaign see the new value by the time the caller
        // gets it.
        _campaign.value = campaign
        return campaign
    }
}
