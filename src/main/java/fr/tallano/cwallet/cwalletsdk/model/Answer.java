/*
 * Reads an id and a title from JSON. optString turns a missing key into an empty string, never
 * null.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Answer implements Serializable {
    private final String id;
    private final String title;

    public Answer(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
}
