/*
 * Exchanges a Facebook id and token for a session: run posts them to
 * "members/social_authentication". requestSucceed stores the returned access token, refresh token
 * and customer id through AuthenticationManager, then hands the listener a minimal Customer. The
 * email given to the constructor is never sent; it is only copied into that Customer.
 */
package fr.tallano.cwallet.cwalletsdk.service.account;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller;
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginWithFacebookAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.base.CWalletService;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginWithFacebookAccountService extends CWalletService<LoginWithFacebookAccountServiceListener> {
    //--- Internal var ---
    private String mEmail;
    private String mToken;
    private String mFacebookId;

    // ************************************
    // Constructor
    // ************************************

    public LoginWithFacebookAccountService(Context context, String username, String token, String facebookId, LoginWithFacebookAccountServiceListener listener) {
        super(context, listener);
        this.mEmail = username;
        this.mToken = token;
        this.mFacebookId = facebookId;
    }

    // ************************************
    // Public methods
    // ************************************

    @Override
    public void run() {
        try {
            // Serialize facebook informations into body
            final JSONObject JSONBody = new JSONObject();
            JSONBody.put("id", mFacebookId);
            JSONBody.put("token", mToken);
            // Type 0 is the same social type that CreateAccountService puts in its "social" block.
            JSONBody.put("type", 0);
            // Configuration  d'une nouvelle requête
            callService("members/social_authentication", HTTPCaller.HTTPMethod.POST, JSONBody);
        } catch (Exception e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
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
            Customer customerResponse = new Customer();
            // optString turns a numeric id into text, so {"id": 42} gives "42", and a missing id
            // gives an empty string.
            customerResponse.setCustomerId(((JSONObject) result).optString("id"));
            customerResponse.setEmail(mEmail);
            customerResponse.setFaceBookId(mFacebookId);
            String access_token = ((JSONObject) result).optString("short_term_access_token");
            String refresh_token = ((JSONObject) result).optString("refresh_token");

            // Tokens and id are persisted before the listener is called, so the session is already
            // stored when success is reported. A missing token is stored as an empty string.
            AuthenticationManager.with(getContext()).persistAuthenticationToken(access_token, refresh_token);
            // optInt accepts a number or a numeric string, so 42 and "42" both give 42, while a
            // missing or non-numeric id stores -1.
            AuthenticationManager.with(getContext()).persistCustomerId(((JSONObject) result).optInt("id", -1));

            // The returned Customer carries only the id, the email and the Facebook id; every
            // other field keeps what the no-argument Customer constructor gives it.
            mListener.response(customerResponse);
        } catch (Exception e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
            errors.add(new CWalletException(e));
            mListener.onServiceFailed(errors);
        }
    }
}
