/*
 * Splits one retailer page response into four lists. Each element is built with its model's JSON
 * constructor through JSONList.of.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * A retailer's home page: its offers, categories, spotlights and in-read covers.
 */
public class RetailerOffers implements Serializable {
    private final List<Offer> offers;
    private final List<Category> categories;
    private final List<Spotlight> spotlights;
    private final List<InreadCover> inreadCovers;

    public RetailerOffers(JSONObject json) {
        // An absent array gives an empty list, so every getter returns a list and an empty page
        // needs no null checks. Element order follows the server's arrays.
        offers = JSONList.of(json.optJSONArray("offers"), Offer::new);
        categories = JSONList.of(json.optJSONArray("categories"), Category::new);
        spotlights = JSONList.of(json.optJSONArray("spotlights"), Spotlight::new);
        inreadCovers = JSONList.of(json.optJSONArray("inread_covers"), InreadCover::new);
    }

    public List<Offer> getOffers() { return offers; }
    public List<Category> getCategories() { return categories; }
    public List<Spotlight> getSpotlights() { return spotlights; }
    public List<InreadCover> getInreadCovers() { return inreadCovers; }
}
