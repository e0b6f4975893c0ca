/*
 * The failure callback that every service listener inherits. The services shown here always pass a
 * list with one error.
 */
package fr.tallano.cwallet.cwalletsdk.service.base;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

import java.util.ArrayList;

/**
 * What every service listener answers when its call fails.
 */
public interface CWalletServiceListener {
    void onServiceFailed(ArrayList<CWalletException> errors);
}
