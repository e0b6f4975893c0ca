/*
 * Callback for the rewards lookup: success gives a RewardsRetailer, and failure gives the
 * CWalletException.
 */
package fr.tallano.cwallet.cwalletsdk.logic.gain.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.RewardsRetailer;

public interface GetGainRewardsListener {
    void onGetGainRewardsSucceed(RewardsRetailer rewardsRetailer);

    void onGetGainRewardsFailed(CWalletException e);
}
