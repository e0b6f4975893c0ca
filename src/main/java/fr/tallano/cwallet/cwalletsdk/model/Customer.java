/*
 * Models the member's account. It has three ways in: an empty constructor, a copy constructor, and
 * a JSON constructor for the server's reply. It has one way out, toJSON, which carries only the
 * fields the member edits. JSON keys differ from field names, such as firstname for firstName and
 * bank_iban for IBAN. The copy constructor duplicates the card map and the balance list, so edits
 * to a copy do not reach the original, while strings can be shared because they are immutable.
 */
package fr.tallano.cwallet.cwalletsdk.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's account. Text fields are never null: an unknown value is an empty string.
 */
public class Customer implements Serializable {
    private String customerId = "";
    private String email = "";
    /**
     * Only callers set it. The JSON constructor never reads it, and toJSON sends it only when it
     * is non-empty.
     */
    private String password = "";
    private String firstName = "";
    private String lastName = "";
    private String address = "";
    private String postCode = "";
    private String city = "";
    private String beneficiary = "";
    /** Public as well, for callers that name the bank fields in capitals. */
    public String IBAN = "";
    public String BIC = "";
    private String paypal = "";
    private String referCode = "";
    private String refererSponsoringCode = "";
    /**
     * Filled from the social object of the reply. It stays empty when that object is missing.
     */
    private String faceBookId = "";
    /**
     * Never read from JSON or sent by toJSON, so it holds only what callers set.
     */
    private String faceBookToken = "";
    private boolean optInNewsletter;
    private boolean optInPersonalisedOffers;
    private boolean optInPushNews;
    private boolean optInPushRefund;
    /**
     * Not read from JSON or sent by toJSON, so it stays false unless a caller sets it. The copy
     * constructor carries it over.
     */
    private boolean didJustSignUp;
    /** Loyalty card number by retailer id. */
    private Map<String, String> loyaltyCards = new HashMap<>();
    /** Retailers whose balance the member uses. */
    private List<String> balanceRetailerIds = new ArrayList<>();

    public Customer() {
    }

    public Customer(Customer other) {
        customerId = other.customerId;
        email = other.email;
        password = other.password;
        firstName = other.firstName;
        lastName = other.lastName;
        address = other.address;
        postCode = other.postCode;
        city = other.city;
        beneficiary = other.beneficiary;
        IBAN = other.IBAN;
        BIC = other.BIC;
        paypal = other.paypal;
        referCode = other.referCode;
        refererSponsoringCode = other.refererSponsoringCode;
        faceBookId = other.faceBookId;
        faceBookToken = other.faceBookToken;
        optInNewsletter = other.optInNewsletter;
        optInPersonalisedOffers = other.optInPersonalisedOffers;
        optInPushNews = other.optInPushNews;
        optInPushRefund = other.optInPushRefund;
        didJustSignUp = other.didJustSignUp;
        loyaltyCards = new HashMap<>(other.loyaltyCards);
        // New collections, so adding a card to the copy leaves the source's map and list
        // untouched.
        balanceRetailerIds = new ArrayList<>(other.balanceRetailerIds);
    }

    /**
     * Maps server keys onto fields. optString gives an empty string for any missing key, which
     * keeps the never-null rule for the text fields it fills, and optBoolean gives false.
     */
    public Customer(JSONObject json, Context context) {
        customerId = json.optString("id");
        email = json.optString("email");
        firstName = json.optString("firstname");
        lastName = json.optString("lastname");
        address = json.optString("street");
        postCode = json.optString("postcode");
        city = json.optString("city");
        beneficiary = json.optString("beneficiary");
        IBAN = json.optString("bank_iban");
        BIC = json.optString("bank_bic");
        paypal = json.optString("paypal_id");
        referCode = json.optString("sponsoring_code");
        refererSponsoringCode = json.optString("referer_sponsoring_code");
        JSONObject social = json.optJSONObject("social");
        if (social != null) {
            faceBookId = social.optString("id");
        }
        optInNewsletter = json.optBoolean("news_optin");
        optInPersonalisedOffers = json.optBoolean("personalised_optin");
        optInPushNews = json.optBoolean("optin_push_campaigns");
        optInPushRefund = json.optBoolean("optin_push_automatic");
        JSONObject cards = json.optJSONObject("loyalty_cards");
        // Walks the keys of loyalty_cards when that object is present: {"12":"9876"} stores card
        // 9876 under retailer id 12. A missing object leaves the map empty.
        for (Iterator<String> keys = cards != null ? cards.keys() : null; keys != null && keys.hasNext(); ) {
            String retailerId = keys.next();
            loyaltyCards.put(retailerId, cards.optString(retailerId));
        }
        balanceRetailerIds = JSONList.strings(json.optJSONArray("balances"));
    }

    /** The fields the member can change, as the server reads them. */
    public JSONObject toJSON() throws JSONException {
        // Leaves out customerId, the referral codes, the social ids, didJustSignUp, the loyalty
        // cards and the balances. The JSON constructor reads these, but this method never writes
        // them back.
        JSONObject json = new JSONObject();
        json.put("email", email);
        // An empty password is left out, so an update without a new password does not send one.
        // password must be non-null here, because isEmpty is called on it.
        if (!password.isEmpty()) {
            json.put("password", password);
        }
        json.put("firstname", firstName);
        json.put("lastname", lastName);
        json.put("street", address);
        json.put("postcode", postCode);
        json.put("city", city);
        json.put("beneficiary", beneficiary);
        json.put("bank_iban", IBAN);
        json.put("bank_bic", BIC);
        json.put("paypal_id", paypal);
        json.put("news_optin", optInNewsletter);
        json.put("personalised_optin", optInPersonalisedOffers);
        json.put("optin_push_campaigns", optInPushNews);
        json.put("optin_push_automatic", optInPushRefund);
        return json;
    }

    /**
     * True when either an IBAN or a paypal id is set: an empty IBAN with a filled paypal gives
     * true. BIC plays no part. Both fields must be non-null, because isEmpty is called on them.
     */
    public boolean hasPaymentMethod() {
        return !IBAN.isEmpty() || !paypal.isEmpty();
    }

    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPostCode() { return postCode; }
    public void setPostCode(String postCode) { this.postCode = postCode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getBeneficiary() { return beneficiary; }
    public void setBeneficiary(String beneficiary) { this.beneficiary = beneficiary; }
    public String getIBAN() { return IBAN; }
    public void setIBAN(String iban) { this.IBAN = iban; }
    public String getBIC() { return BIC; }
    public void setBIC(String bic) { this.BIC = bic; }
    public String getPaypal() { return paypal; }
    public void setPaypal(String paypal) { this.paypal = paypal; }
    public String getReferCode() { return referCode; }
    public void setReferCode(String referCode) { this.referCode = referCode; }
    public String getRefererSponsoringCode() { return refererSponsoringCode; }
    public void setRefererSponsoringCode(String code) { this.refererSponsoringCode = code; }
    public String getFaceBookId() { return faceBookId; }
    public void setFaceBookId(String faceBookId) { this.faceBookId = faceBookId; }
    public String getFaceBookToken() { return faceBookToken; }
    public void setFaceBookToken(String faceBookToken) { this.faceBookToken = faceBookToken; }
    public boolean getOptInNewsletter() { return optInNewsletter; }
    public void setOptInNewsletter(boolean optIn) { this.optInNewsletter = optIn; }
    public boolean getOptInPersonalisedOffers() { return optInPersonalisedOffers; }
    public void setOptInPersonalisedOffers(boolean optIn) { this.optInPersonalisedOffers = optIn; }
    public boolean getOptInPushNews() { return optInPushNews; }
    public void setOptInPushNews(boolean optIn) { this.optInPushNews = optIn; }
    public boolean getOptInPushRefund() { return optInPushRefund; }
    public void setOptInPushRefund(boolean optIn) { this.optInPushRefund = optIn; }
    public boolean getDidJustSignUp() { return didJustSignUp; }
    public void setDidJustSignUp(boolean didJustSignUp) { this.didJustSignUp = didJustSignUp; }
    /**
     * Returns the live map, so a change made by the caller changes this Customer.
     */
    public Map<String, String> getLoyaltyCards() { return loyaltyCards; }
    /**
     * Returns the live list, so a change made by the caller changes this Customer.
     */
    public List<String> getBalanceRetailerIds() { return balanceRetailerIds; }
}
