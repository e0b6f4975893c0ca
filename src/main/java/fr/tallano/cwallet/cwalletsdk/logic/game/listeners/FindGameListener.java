/*
 * Callback for fetching one Game: success gives the game, and failure gives the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.game.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Game;

public interface FindGameListener {
    void onFindGameSucceed(Game game);

    void onFindGameFailed(CWalletException e);
}
