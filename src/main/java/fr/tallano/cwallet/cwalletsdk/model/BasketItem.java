/*
 * Builds a clipped offer from server JSON and nests an Offer parsed from the offer object. Missing
 * strings become empty, and a missing sent flag is false.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * An offer the member clipped for a retailer. sent is true once its receipt was sent for refund.
 */
public class BasketItem implements Serializable {
    private final String id;
    private final String retailerId;
    private final Offer offer;
    private final Date dateExpired;
    private final boolean sent;

    public BasketItem(JSONObject json) {
        id = json.optString("id");
        retailerId = json.optString("retailer_id");
        // A missing or non-object offer is replaced by an empty object, so an Offer is always
        // constructed and getOffer never returns null.
        offer = new Offer(json.optJSONObject("offer") != null ? json.optJSONObject("offer") : new JSONObject());
        dateExpired = JSONList.date(json, "date_expired");
        sent = json.optBoolean("sent");
    }

    public String getId() { return id; }
    public String getRetailerId() { return retailerId; }
    public Offer getOffer() { return offer; }
    public Date getDateExpired() { return dateExpired; }
    public boolean isSent() { return sent; }
}
