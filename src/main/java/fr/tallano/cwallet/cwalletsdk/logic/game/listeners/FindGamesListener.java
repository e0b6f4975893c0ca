/*
 * Callback for the game list. Failure passes a Games value along with the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.game.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Games;

public interface FindGamesListener {
    void onFindGamesSucceed(Games games);

    void onFindGamesFailed(Games games, CWalletException e);
}
