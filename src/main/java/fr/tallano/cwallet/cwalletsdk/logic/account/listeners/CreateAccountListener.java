/*
 * Callback for account creation: success hands back the created Customer, and failure the
 * CWalletException explaining why.
 */
package fr.tallano.cwallet.cwalletsdk.logic.account.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Customer;

public interface CreateAccountListener {
    void onCreateAccountSucceed(Customer customer);

    void onCreateAccountFailed(CWalletException exception);
}
