/*
 * Builds an in-read cover from one JSON object of the server and keeps its fields read-only for
 * the list screens. RetailerOffers builds one cover for each element of its inread_covers array.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A cover shown among the offers, at position in the list.
 */
public class InreadCover implements Serializable {
    private final String id;
    private final String name;
    private final String pictureURL;
    private final String backgroundPictureURL;
    private final int position;
    private final Destination destination;

    public InreadCover(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        pictureURL = json.optString("picture_url");
        backgroundPictureURL = json.optString("background_picture_url");
        // position is 0 when the key is absent or not a number.
        position = json.optInt("position");
        // A missing or non-object destination still yields a Destination, built from an empty
        // object, so getDestination never returns null.
        destination = new Destination(json.optJSONObject("destination") != null ? json.optJSONObject("destination") : new JSONObject());
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPictureURL() { return pictureURL; }
    public String getBackgroundPictureURL() { return backgroundPictureURL; }
    public int getPosition() { return position; }
    public Destination getDestination() { return destination; }
}
