/*
 * A list of Event holding one Event per element of the JSON array, in array order. The empty
 * constructor gives an empty list.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class Events extends ArrayList<Event> {
    public Events() {
    }

    public Events(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Event(json.optJSONObject(i)));
        }
    }
}
