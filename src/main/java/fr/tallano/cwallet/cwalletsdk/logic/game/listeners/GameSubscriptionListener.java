/*
 * Callback for joining a game, with three outcomes: success on the server, an offline outcome
 * carrying a Games value, or failure with an error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.game.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.model.Games;

public interface GameSubscriptionListener {
    void onGameSubscriptionSucceed();

    /** The device is offline: the subscription could not reach the server. */
    void onGameSubscriptionOffLineSucceed(Games gamesOffline);

    void onGameSubscriptionFailed(CWalletException e);
}
