/*
 * Static helpers the model constructors share to turn JSON arrays into lists and text into dates.
 * Reader is the per-element constructor, often a method reference such as Offer::new.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the lists and dates of the server's JSON.
 */
final class JSONList {
    interface Reader<T> {
        T read(JSONObject json);
    }

    private JSONList() {
    }

    static <T> List<T> of(JSONArray array, Reader<T> reader) {
        List<T> list = new ArrayList<>();
        // A null array gives an empty list rather than null, so fields built with these helpers
        // are never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(reader.read(array.optJSONObject(i)));
        }
        return list;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** A "yyyy-MM-dd" date, or null when absent or unreadable. */
    static Date date(JSONObject json, String key) {
        try {
            String text = json.optString(key);
            // The result is midnight of that day in the device's default time zone. A new
            // formatter is made on each call, so concurrent parsing never shares one
            // SimpleDateFormat.
            return text.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
