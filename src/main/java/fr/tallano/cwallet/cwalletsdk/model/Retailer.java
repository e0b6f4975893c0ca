/*
 * Reads one retailer object of the server JSON into its id, name and picture, plus four flags that
 * tell the screens which features to show for it.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A retailer whose offers the member can clip.
 */
public class Retailer implements Serializable {
    private final String retailerId;
    private final String name;
    private final String pictureURL;
    private final boolean challengesAvailable;
    private final boolean balanceAvailable;
    private final boolean loyaltyCard;
    private final boolean eventRetailer;

    public Retailer(JSONObject json) {
        retailerId = json.optString("id");
        // name is null when the key is absent, unlike pictureURL, which becomes an empty string.
        name = json.has("name") ? json.optString("name") : null;
        pictureURL = json.optString("picture_url");
        // Each flag is false when its key is absent or not a boolean, so a feature stays off
        // unless the server turns it on.
        challengesAvailable = json.optBoolean("challenges_available");
        balanceAvailable = json.optBoolean("balance_available");
        loyaltyCard = json.optBoolean("loyalty_card");
        eventRetailer = json.optBoolean("event_retailer");
    }

    public String getRetailerId() { return retailerId; }
    public String getName() { return name; }
    public String getPictureURL() { return pictureURL; }
    public boolean isChallengesAvailable() { return challengesAvailable; }
    public boolean canUseBalance() { return balanceAvailable; }
    public boolean hasLoyaltyCard() { return loyaltyCard; }
    public boolean isEventRetailer() { return eventRetailer; }
}
