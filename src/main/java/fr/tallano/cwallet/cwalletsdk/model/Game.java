/*
 * Reads a game from JSON. Text fields default to empty strings and subscribed defaults to false
 * when missing.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A game the member can join; subscribed tells whether the member has joined it.
 */
public class Game implements Serializable {
    private final String id;
    private final String name;
    private final String description;
    private final String pictureURL;
    private final String endDate;
    private final boolean subscribed;

    public Game(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        description = json.optString("description");
        pictureURL = json.optString("picture_url");
        // end_date is kept as raw text, not parsed to a date, so an absent value is an empty
        // string rather than null.
        endDate = json.optString("end_date");
        // optBoolean also accepts the strings true and false.
        subscribed = json.optBoolean("subscribed");
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPictureURL() { return pictureURL; }
    public String getEndDate() { return endDate; }
    public boolean isSubscribed() { return subscribed; }
}
