/*
 * Callback for the event list. Failure still passes an Events value alongside the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.events.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Events;

public interface FindEventsListener {
    void onFindEventsSucceed(Events events);

    void onFindEventsFailed(Events events, CWalletException e);
}
