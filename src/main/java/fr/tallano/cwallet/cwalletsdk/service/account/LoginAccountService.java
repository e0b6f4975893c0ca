/*
 * Logs a member in. run posts the email and password to members/authentication. On success, the
 * answer's tokens and id are stored through AuthenticationManager before the listener gets a
 * Customer. Both callbacks run on the thread that runs run, which is the shared worker thread when
 * the service is started with start.
 */
package fr.tallano.cwallet.cwalletsdk.service.account;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller;
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.base.CWalletService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Trades an email and a password for SDK tokens, stores them and answers with the member.
 */
public class LoginAccountService extends CWalletService<LoginAccountServiceListener> {
    private final String mEmail;
    private final String mPassword;

    public LoginAccountService(Context context, String email, String password, LoginAccountServiceListener listener) {
        super(context, listener);
        this.mEmail = email;
        this.mPassword = password;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("email", mEmail);
            body.put("password", mPassword);
            callService("members/authentication", HTTPCaller.HTTPMethod.POST, body);
        } catch (Exception e) {
            ArrayList<CWalletException> errors = new ArrayList<>();
            errors.add(new CWalletException(e));
            mListener.onServiceFailed(errors);
        }
    }

    @Override
    public void requestSucceed(Object result) {
        JSONObject json = (JSONObject) result;
        // Storing comes first, so the tokens and id are already persisted when response runs. An
        // absent token key stores an empty string.
        AuthenticationManager.with(getContext()).persistAuthenticationToken(
                json.optString("short_term_access_token"), json.optString("refresh_token"));
        // -1 is stored when id is absent.
        AuthenticationManager.with(getContext()).persistCustomerId(json.optInt("id", -1));
        JSONObject member = json.optJSONObject("member");
        // Without a member object the listener still gets a Customer: an empty one from the
        // no-argument constructor.
        mListener.response(member != null ? new Customer(member, getContext()) : new Customer());
    }
}
