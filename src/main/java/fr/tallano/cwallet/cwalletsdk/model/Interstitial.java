/*
 * Parses an interstitial from server JSON into an id plus at most one banner and at most one
 * popup, each with its own Destination. The outer constructor decides which parts exist. The
 * nested constructors are package-private, so only this package builds them, from an
 * Interstitial's JSON.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What the home screen shows once when it opens: a full-screen banner or a popup.
 */
public class Interstitial implements Serializable {
    public static class Banner implements Serializable {
        private final String pictureURL;
        private final Destination destination;

        Banner(JSONObject json) {
            pictureURL = json.optString("picture_url");
            // As in the other models, an absent destination gives a Destination built from an
            // empty object rather than null.
            destination = new Destination(json.optJSONObject("destination") != null ? json.optJSONObject("destination") : new JSONObject());
        }

        public String getPictureURL() { return pictureURL; }
        public Destination getDestination() { return destination; }
    }

    public static class Popup implements Serializable {
        private final String title;
        private final String content;
        private final String openLabel;
        private final String closeLabel;
        private final Destination destination;

        Popup(JSONObject json) {
            title = json.optString("title");
            content = json.optString("content");
            openLabel = json.optString("open_label");
            closeLabel = json.optString("close_label");
            destination = new Destination(json.optJSONObject("destination") != null ? json.optJSONObject("destination") : new JSONObject());
        }

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getOpenLabel() { return openLabel; }
        public String getCloseLabel() { return closeLabel; }
        public Destination getDestination() { return destination; }
    }

    private final String id;
    private final Banner banner;
    private final Popup popup;

    public Interstitial(JSONObject json) {
        id = json.optString("id");
        // banner and popup are each null when their key is absent or is not an object, so callers
        // must test both. An object that has both keys gives both, and this code does not choose
        // between them.
        banner = json.optJSONObject("banner") != null ? new Banner(json.optJSONObject("banner")) : null;
        popup = json.optJSONObject("popup") != null ? new Popup(json.optJSONObject("popup")) : null;
    }

    public String getId() { return id; }
    public Banner getBanner() { return banner; }
    public Popup getPopup() { return popup; }
}
