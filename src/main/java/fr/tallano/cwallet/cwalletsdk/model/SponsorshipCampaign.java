/*
 * Reads the referral campaign from server JSON. sponsorAmount holds what the referrer earns and
 * sponsoredAmount what the new member earns, next to a title and a text.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The referral campaign: what the referrer and the new member each earn.
 */
public class SponsorshipCampaign implements Serializable {
    private final String title;
    private final String description;
    private final double sponsorAmount;
    private final double sponsoredAmount;

    public SponsorshipCampaign(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        // Both amounts are 0 when their key is absent or not numeric. A missing title or
        // description becomes an empty string.
        sponsorAmount = json.optDouble("sponsor_amount", 0);
        sponsoredAmount = json.optDouble("sponsored_amount", 0);
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public double getSponsorAmount() { return sponsorAmount; }
    public double getSponsoredAmount() { return sponsoredAmount; }
}
