/*
 * Login callback: success carries no value, and failure carries the CWalletException.
 */
package fr.tallano.cwallet.cwalletsdk.logic.account.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

public interface LoginAccountListener {
    void onLoginSucceed();

    void onLoginFailed(CWalletException exception);
}
