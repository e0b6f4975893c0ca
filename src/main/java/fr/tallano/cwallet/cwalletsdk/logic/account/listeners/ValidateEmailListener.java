/*
 * Callback for email validation: success carries nothing, and failure carries the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.account.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

public interface ValidateEmailListener {
    void onValidateEmailSucceed();

    void onValidateEmailFailed(CWalletException error);
}
