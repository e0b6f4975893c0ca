/*
 * Callback for an email check: success carries the yes-or-no answer, and failure means no answer
 * came back.
 */
package fr.tallano.cwallet.cwalletsdk.logic.account.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

public interface EmailValideAccountListener {
    /** isValid: an account exists with this email. */
    void onEmailValideAccountSucceed(boolean isValid);

    void onEmailValideAccountFailed(CWalletException error);
}
