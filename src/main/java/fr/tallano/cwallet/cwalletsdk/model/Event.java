package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An event: a page of its own, run for a retailer.
 */
public class Event implements Serializable {
    private final String id;
    private final String name;
    private final String description;
    private final String pictureURL;
    private final String retailerId;

    public Event(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        description = json.optString("description");
        pictureURL = json.optString("picture_url");
        retailerId = json.optString("retailer_id");
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPictureURL() { return pictureURL; }
    public String getRetailerId() { return retailerId; }
}
