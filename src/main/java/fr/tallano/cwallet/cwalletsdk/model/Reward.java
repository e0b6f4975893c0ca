/*
 * Holds one reward read from server JSON. RewardsRetailer builds one for each element of its
 * to_be_paid and validated arrays.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A refund the member earned on an offer.
 */
public class Reward implements Serializable {
    private final String id;
    private final String offerTitle;
    private final double amount;

    public Reward(JSONObject json) {
        id = json.optString("id");
        offerTitle = json.optString("offer_title");
        // 0 when amount is absent or not numeric.
        amount = json.optDouble("amount", 0);
    }

    public String getId() { return id; }
    public String getOfferTitle() { return offerTitle; }
    public double getAmount() { return amount; }
}
