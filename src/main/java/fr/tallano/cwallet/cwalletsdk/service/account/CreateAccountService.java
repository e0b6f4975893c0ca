/*
 * Registers a new member: run turns the Customer given at construction into a JSON body and posts
 * it to "members", and requestSucceed then logs the new account in so the listener receives a
 * signed-in Customer. Accounts with a Facebook id log in through the Facebook route, and others
 * log in with the email and password sent at creation. Failures of either step reach the
 * listener's onServiceFailed as a list of CWalletException, while success reaches its response
 * method.
 */
package fr.tallano.cwallet.cwalletsdk.service.account;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK;
import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginWithFacebookAccountListener;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.CreateAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.base.CWalletService;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateAccountService extends CWalletService<CreateAccountServiceListener> {
    //--- Internal var ---
    private Customer mCustomer;

    // ************************************
    // Constructor
    // ************************************

    public CreateAccountService(Context context, Customer customer, CreateAccountServiceListener listener) {
        super(context, listener);
        this.mCustomer = customer;
    }

    // ************************************
    // Public methods
    // ************************************

    @Override
    public void run() {
        try {
            // Consertion : Customer --> JSON
            JSONObject JSONCustomer = new JSONObject();
            // Each optional text field is sent only when non-empty, so a blank value leaves the
            // key out of the body rather than sending "". The getters are dereferenced directly,
            // so a null field throws. The catch below then reports one wrapped error, and no
            // request is made.
            if (!mCustomer.getEmail().isEmpty()) {
                JSONCustomer.put("email", mCustomer.getEmail());
            }
            if (!mCustomer.getPassword().isEmpty()) {
                JSONCustomer.put("password", mCustomer.getPassword());
            }
            if (!mCustomer.getCity().isEmpty()) {
                JSONCustomer.put("city", mCustomer.getCity());
            }
            // The address goes out under the key "street", not "address".
            if (!mCustomer.getAddress().isEmpty()) {
                JSONCustomer.put("street", mCustomer.getAddress());
            }
            if (!mCustomer.getPostCode().isEmpty()) {
                JSONCustomer.put("postcode", mCustomer.getPostCode());
            }
            if (!mCustomer.getBeneficiary().isEmpty()) {
                JSONCustomer.put("beneficiary", mCustomer.getBeneficiary());
            }
            if (!mCustomer.getIBAN().isEmpty()) {
                JSONCustomer.put("bank_iban", mCustomer.getIBAN());
            }
            if (!mCustomer.getBIC().isEmpty()) {
                JSONCustomer.put("bank_bic", mCustomer.getBIC());
            }
            if (!mCustomer.getPaypal().isEmpty()) {
                JSONCustomer.put("paypal_id", mCustomer.getPaypal());
            }
            // Unlike the text fields above, the two opt-in flags are written on every request,
            // whatever their value.
            JSONCustomer.put("news_optin", mCustomer.getOptInNewsletter());
            JSONCustomer.put("personalised_optin", mCustomer.getOptInPersonalisedOffers());

            if (!mCustomer.getFirstName().isEmpty()) {
                JSONCustomer.put("firstname", mCustomer.getFirstName());
            }
            if (!mCustomer.getLastName().isEmpty()) {
                JSONCustomer.put("lastname", mCustomer.getLastName());
            }
            if (!mCustomer.getReferCode().isEmpty()) {
                JSONCustomer.put("sponsoring_code", mCustomer.getReferCode());
            }
            if (!mCustomer.getRefererSponsoringCode().isEmpty()) {
                JSONCustomer.put("referer_sponsoring_code", mCustomer.getRefererSponsoringCode());
            }
            // The social block is added only when both the Facebook id and the token are
            // non-empty. With just one of them, the account is created without it. Its "type" of 0
            // matches the body that LoginWithFacebookAccountService posts.
            if (mCustomer.getFaceBookId().isEmpty() == false && mCustomer.getFaceBookToken().isEmpty() == false) {
                final JSONObject social = new JSONObject();
                social.put("id", mCustomer.getFaceBookId());
                social.put("token", mCustomer.getFaceBookToken());
                social.put("type", 0);
                JSONCustomer.put("social", social);
            }
            JSONCustomer.put("optin_push_campaigns", mCustomer.getOptInPushNews());
            JSONCustomer.put("optin_push_automatic", mCustomer.getOptInPushRefund());
            // Configuration  d'une nouvelle requête
            callService("members", HTTPCaller.HTTPMethod.POST, JSONCustomer);
        } catch (Exception e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
            // Any exception while building the body or starting the call is reported as a
            // one-element error list.
            errors.add(new CWalletException(e));
            mListener.onServiceFailed(errors);
        }
    }


    // ************************************
    // Overwritten methods
    // ************************************

    @Override
    public void requestSucceed(Object result) {
        try {
            // The login route is chosen by the Facebook id alone: a non-empty id picks the
            // Facebook login, and anything else picks the email and password login.
            if (mCustomer.getFaceBookId() != null && mCustomer.getFaceBookId().isEmpty() == false) {
                CwalletFrSDK.with(this.getContext()).loginWithFacebook(mCustomer.getEmail(), mCustomer.getFaceBookToken(), mCustomer.getFaceBookId(), new LoginWithFacebookAccountListener() {
                    @Override
                    public void onLoginWithFacebookSucceed(Customer customer) {
                        // The Customer returned by the Facebook login is flagged as just signed up
                        // before it reaches the listener.
                        customer.setDidJustSignUp(true);
                        mListener.response(customer);
                    }

                    @Override
                    public void onLoginWithFacebookFailed(CWalletException exception) {
                        ArrayList<CWalletException> errors = new ArrayList<>();
                        errors.add(new CWalletException(exception));
                        mListener.onServiceFailed(errors);
                    }
                });
            } else {
                CwalletFrSDK.with(this.getContext()).login(mCustomer.getEmail(),
                        mCustomer.getPassword(), new LoginAccountListener() {
                            @Override
                            public void onLoginSucceed() {
                                // After a password login, the Customer is built from the creation
                                // response, not from the login, so result has to be a JSONObject
                                // here.
                                Customer customerResponse = new Customer((JSONObject) result, getContext());
                                customerResponse.setDidJustSignUp(true);
                                mListener.response(customerResponse);
                            }

                            @Override
                            public void onLoginFailed(CWalletException exception) {
                                // A failed follow-up login is not reported as a failure. The
                                // listener still gets the created Customer, only without the
                                // just-signed-up flag, and the login exception is dropped.
                                mListener.response(new Customer((JSONObject) result, getContext()));

                            }
                        });
            }
        } catch (Exception e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
            errors.add(new CWalletException(e));
            mListener.onServiceFailed(errors);
        }

    }

    @Override
    public void requestFailed(ArrayList<CWalletException> errors) {
        // Errors from the creation request are forwarded unchanged.
        mListener.onServiceFailed(errors);
    }
}
