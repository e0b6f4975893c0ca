/*
 * A list of Game holding one Game per element of the JSON array, in array order. The empty
 * constructor gives an empty list.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class Games extends ArrayList<Game> {
    public Games() {
    }

    public Games(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Game(json.optJSONObject(i)));
        }
    }
}
