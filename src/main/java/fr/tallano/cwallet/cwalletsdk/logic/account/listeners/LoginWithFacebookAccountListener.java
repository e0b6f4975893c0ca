/*
 * Callback for the social login: success returns the signed-in Customer, and failure the
 * CWalletException describing what went wrong.
 */
package fr.tallano.cwallet.cwalletsdk.logic.account.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Customer;

public interface LoginWithFacebookAccountListener {
    void onLoginWithFacebookSucceed(Customer customer);

    void onLoginWithFacebookFailed(CWalletException exception);
}
