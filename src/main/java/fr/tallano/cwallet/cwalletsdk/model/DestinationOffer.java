/*
 * Reads the target offer id and its retailer ids from JSON. offerId is null rather than empty when
 * offer_id is absent. Destination builds this object from the same flat object it parses.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * An offer to open, with the retailers that carry it.
 */
public class DestinationOffer implements Serializable {
    private final String offerId;
    private final List<String> offerRetailerIds;

    public DestinationOffer(JSONObject json) {
        offerId = json.has("offer_id") ? json.optString("offer_id") : null;
        offerRetailerIds = JSONList.strings(json.optJSONArray("retailer_ids"));
    }

    public String getOfferId() { return offerId; }
    public List<String> getOfferRetailerIds() { return offerRetailerIds; }
}
