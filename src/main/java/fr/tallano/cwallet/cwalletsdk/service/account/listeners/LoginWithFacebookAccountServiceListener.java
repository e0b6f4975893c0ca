/*
 * Callback for a Facebook login: response receives the Customer, and failures come through
 * onServiceFailed.
 */
package fr.tallano.cwallet.cwalletsdk.service.account.listeners;

import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.service.base.CWalletServiceListener;

public interface LoginWithFacebookAccountServiceListener extends CWalletServiceListener {
    void response(Customer customer);
}
