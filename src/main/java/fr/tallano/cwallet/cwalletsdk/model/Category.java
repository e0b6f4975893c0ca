/*
 * Reads a category's id and name from JSON. optString turns a missing key into an empty string.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Category implements Serializable {
    private final String id;
    private final String name;

    public Category(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
