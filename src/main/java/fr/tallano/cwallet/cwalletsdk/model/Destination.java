/*
 * Parses a link target from JSON and builds only the detail object that matches its type:
 * DestinationOffer for offer, DestinationEvent for event, DestinationUrl for url. The other two
 * getters return null. An unknown or missing type leaves all three null, so callers check isOffer,
 * isEvent or isUrl before reading the details.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Where a banner, a spotlight or an event's item leads: an offer, an event or an URL
 * ("type": "offer", "event" or "url"). title and pictureURL describe it where it is listed.
 */
public class Destination implements Serializable {
    public static class DestinationEvent implements Serializable {
        private final String eventId;

        DestinationEvent(JSONObject json) {
            // Null, not empty, when event_id is absent, so a missing id can be told apart from an
            // empty one.
            eventId = json.has("event_id") ? json.optString("event_id") : null;
        }

        public String getEventId() { return eventId; }
    }

    public static class DestinationUrl implements Serializable {
        private final String url;
        private final boolean external;

        DestinationUrl(JSONObject json) {
            url = json.optString("url");
            // external defaults to false, so a url without the flag counts as internal.
            external = json.optBoolean("external");
        }

        public String getUrl() { return url; }
        public boolean isExternal() { return external; }
        public boolean isInternal() { return !external; }
    }

    private final String type;
    private final String title;
    private final String pictureURL;
    private final DestinationOffer destinationOffer;
    private final DestinationEvent destinationEvent;
    private final DestinationUrl destinationUrl;

    public Destination(JSONObject json) {
        type = json.optString("type");
        title = json.optString("title");
        pictureURL = json.optString("picture_url");
        // type is assigned first because the is-methods read it. The detail objects all read the
        // same flat JSON object.
        destinationOffer = isOffer() ? new DestinationOffer(json) : null;
        destinationEvent = isEvent() ? new DestinationEvent(json) : null;
        destinationUrl = isUrl() ? new DestinationUrl(json) : null;
    }

    public boolean isOffer() { return "offer".equals(type); }
    public boolean isEvent() { return "event".equals(type); }
    public boolean isUrl() { return "url".equals(type); }
    public String getTitle() { return title; }
    public String getPictureURL() { return pictureURL; }
    public DestinationOffer getDestinationOffer() { return destinationOffer; }
    public DestinationEvent getDestinationEvent() { return destinationEvent; }
    public DestinationUrl getDestinationUrl() { return destinationUrl; }

    @Override
    public String toString() {
        // Shows only the type, for example Destination(url).
        return "Destination(" + type + ")";
    }
}
