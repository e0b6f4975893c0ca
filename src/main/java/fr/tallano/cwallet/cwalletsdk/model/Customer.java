package fr.tallano.cwallet.cwalletsdk.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A member's account. Text fields are never null: an unknown value is an empty string.
 */
public class Customer implements Serializable {
    private String customerId = "";
    private String email = "";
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
    private String faceBookId = "";
    private String faceBookToken = "";
    private boolean optInNewsletter;
    private boolean optInPersonalisedOffers;
    private boolean optInPushNews;
    private boolean optInPushRefund;
    private boolean didJustSignUp;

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
    }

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
    }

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
}
