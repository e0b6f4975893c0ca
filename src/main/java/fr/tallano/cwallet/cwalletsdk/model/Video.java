/*
 * Builds a video bonus from server JSON. Offer keeps it, and isBonusAvailable reads its bonus
 * state.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A video bonus: watching it earns amount; bonus is what the member earned once it is activated.
 * url is the YouTube video id.
 */
public class Video implements Serializable {
    private final String id;
    private final String url;
    private final double amount;
    private final double bonus;
    private final BonusState bonusState;

    public Video(JSONObject json) {
        id = json.optString("id");
        url = json.optString("url");
        // Missing text keys give empty strings and missing amounts give 0, so an object without
        // url yields an empty video id.
        amount = json.optDouble("amount", 0);
        bonus = json.optDouble("bonus", 0);
        bonusState = BonusState.from(json.optString("bonus_state"));
    }

    public String getId() { return id; }
    public String getUrl() { return url; }
    public double getAmount() { return amount; }
    public double getBonus() { return bonus; }
    public BonusState getBonusState() { return bonusState; }
}
