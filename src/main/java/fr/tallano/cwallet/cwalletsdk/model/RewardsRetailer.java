/*
 * Reads the rewards response into two lists of Reward, one from to_be_paid and one from validated.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * The member's rewards: validated ones, and those waiting to be paid.
 */
public class RewardsRetailer implements Serializable {
    private final List<Reward> rewardsToBePaid;
    private final List<Reward> rewardsValidated;

    public RewardsRetailer(JSONObject json) {
        // Either array may be absent, and its list is then empty, never null.
        rewardsToBePaid = JSONList.of(json.optJSONArray("to_be_paid"), Reward::new);
        rewardsValidated = JSONList.of(json.optJSONArray("validated"), Reward::new);
    }

    public List<Reward> getRewardsToBePaid() { return rewardsToBePaid; }
    public List<Reward> getRewardsValidated() { return rewardsValidated; }
}
