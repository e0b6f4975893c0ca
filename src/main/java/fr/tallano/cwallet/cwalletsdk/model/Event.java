/*
 * Reads an event from JSON. Its text fields go through optString, so missing keys give empty
 * strings. Its destinations become one Destination per element of the destinations array.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * An event: a page of its own, run for a retailer, listing destinations.
 */
public class Event implements Serializable {
    private final String id;
    private final String name;
    private final String description;
    private final String pictureURL;
    private final String retailerId;
    private final List<Destination> destinations;

    public Event(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        description = json.optString("description");
        pictureURL = json.optString("picture_url");
        retailerId = json.optString("retailer_id");
        // Destination::new is passed as the element builder, so each array entry is parsed by
        // Destination's JSON constructor.
        destinations = JSONList.of(json.optJSONArray("destinations"), Destination::new);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPictureURL() { return pictureURL; }
    public String getRetailerId() { return retailerId; }
    public List<Destination> getDestinations() { return destinations; }
}
