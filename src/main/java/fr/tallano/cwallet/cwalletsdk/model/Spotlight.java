/*
 * A spotlight tile of a retailer page, read from server JSON into an id, a name, a picture and a
 * Destination. RetailerOffers builds one for each element of its spotlights array.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Spotlight implements Serializable {
    private final String spotlightId;
    private final String spotlightName;
    private final String pictureURL;
    private final Destination destination;

    public Spotlight(JSONObject json) {
        spotlightId = json.optString("id");
        spotlightName = json.optString("name");
        pictureURL = json.optString("picture_url");
        // destination is never null: a missing object gives a Destination built from an empty one.
        destination = new Destination(json.optJSONObject("destination") != null ? json.optJSONObject("destination") : new JSONObject());
    }

    public String getSpotlightId() { return spotlightId; }
    public String getSpotlightName() { return spotlightName; }
    public String getPictureURL() { return pictureURL; }
    public Destination getDestination() { return destination; }
}
