/*
 * Callback for fetching one Event by id: success gives the Event, and failure gives the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.events.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Event;

public interface FindEventByIdListener {
    void onFindEventByIdSucceed(Event event);

    void onFindEventByIdFailed(CWalletException e);
}
