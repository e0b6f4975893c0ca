/*
 * Generic two-way callback: onSucceed carries the result typed by T, and onFailed carries the
 * error.
 */
package fr.tallano.cwallet.cwalletsdk.logic;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

/**
 * Answer of an SDK call: the value it loaded or did, or why it failed.
 */
public interface CWalletListener<T> {
    void onSucceed(T value);

    void onFailed(CWalletException e);
}
