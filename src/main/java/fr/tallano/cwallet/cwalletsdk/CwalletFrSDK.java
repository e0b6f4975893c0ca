package fr.tallano.cwallet.cwalletsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller.HTTPMethod;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.CreateAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginWithFacebookAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventByIdListener;
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventsListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGameListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGamesListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.GameSubscriptionListener;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.model.Event;
import fr.tallano.cwallet.cwalletsdk.model.Events;
import fr.tallano.cwallet.cwalletsdk.model.Game;
import fr.tallano.cwallet.cwalletsdk.model.Games;
import fr.tallano.cwallet.cwalletsdk.service.account.CreateAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.LoginAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.LoginWithFacebookAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.CreateAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginWithFacebookAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.base.RequestService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of the SDK: one method per server call. Each runs its service in the background
 * and answers its listener on the main thread.
 */
public class CwalletFrSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static CWalletEnvironment environment = CWalletEnvironment.PROD_FR;

    private final Context context;

    private CwalletFrSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CwalletFrSDK with(Context context) {
        return new CwalletFrSDK(context);
    }

    public CwalletFrSDK init(CWalletEnvironment cWalletEnvironment) {
        environment = cWalletEnvironment;
        return this;
    }

    public CWalletEnvironment getEnvironment() {
        return environment;
    }

    // ************************************
    // Account
    // ************************************

    public void createAccount(Customer customer, CreateAccountListener listener) {
        new CreateAccountService(context, customer, new CreateAccountServiceListener() {
            @Override
            public void response(Customer created) {
                onMain(() -> listener.onCreateAccountSucceed(created));
            }

            @Override
            public void onServiceFailed(ArrayList<CWalletException> errors) {
                onMain(() -> listener.onCreateAccountFailed(errors.get(0)));
            }
        }).start();
    }

    public void login(String email, String password, LoginAccountListener listener) {
        new LoginAccountService(context, email, password, new LoginAccountServiceListener() {
            @Override
            public void response(Customer customer) {
                onMain(listener::onLoginSucceed);
            }

            @Override
            public void onServiceFailed(ArrayList<CWalletException> errors) {
                onMain(() -> listener.onLoginFailed(errors.get(0)));
            }
        }).start();
    }

    public void loginWithFacebook(String email, String token, String facebookId, LoginWithFacebookAccountListener listener) {
        new LoginWithFacebookAccountService(context, email, token, facebookId, new LoginWithFacebookAccountServiceListener() {
            @Override
            public void response(Customer customer) {
                onMain(() -> listener.onLoginWithFacebookSucceed(customer));
            }

            @Override
            public void onServiceFailed(ArrayList<CWalletException> errors) {
                onMain(() -> listener.onLoginWithFacebookFailed(errors.get(0)));
            }
        }).start();
    }

    // ************************************
    // Games and events
    // ************************************

    public void findGames(FindGamesListener listener) {
        request("games", HTTPMethod.GET, null, result -> new Games((JSONArray) result), listener::onFindGamesSucceed,
                e -> listener.onFindGamesFailed(new Games(), e));
    }

    public void findGame(String gameId, FindGameListener listener) {
        request("games/" + gameId, HTTPMethod.GET, null, result -> new Game((JSONObject) result), listener::onFindGameSucceed,
                listener::onFindGameFailed);
    }

    /**
     * Joins a game. body carries the answers the game asks for, or is null.
     */
    public void gameSubscription(Game game, JSONObject body, GameSubscriptionListener listener) {
        request("games/" + game.getId() + "/subscriptions", HTTPMethod.POST, body != null ? body : new JSONObject(),
                result -> result, result -> listener.onGameSubscriptionSucceed(),
                e -> {
                    if ("no_connection".equals(e.getCode())) {
                        listener.onGameSubscriptionOffLineSucceed(null);
                    } else {
                        listener.onGameSubscriptionFailed(e);
                    }
                });
    }

    public void findEvents(FindEventsListener listener) {
        request("events", HTTPMethod.GET, null, result -> new Events((JSONArray) result), listener::onFindEventsSucceed,
                e -> listener.onFindEventsFailed(new Events(), e));
    }

    public void findEventById(String eventId, FindEventByIdListener listener) {
        request("events/" + eventId, HTTPMethod.GET, null, result -> new Event((JSONObject) result), listener::onFindEventByIdSucceed,
                listener::onFindEventByIdFailed);
    }

    // ************************************
    // Internals
    // ************************************

    interface Decoder<T> {
        T decode(Object result) throws Exception;
    }

    interface Success<T> {
        void on(T value);
    }

    interface Failure {
        void on(CWalletException e);
    }

    /**
     * Runs a plain request; the answer is decoded on the main thread, and a body that does not
     * decode is a failure.
     */
    private <T> void request(String path, HTTPMethod method, JSONObject body, Decoder<T> decoder, Success<T> success, Failure failure) {
        new RequestService(context, path, method, body, new RequestService.Listener() {
            @Override
            public void response(Object result) {
                onMain(() -> {
                    T value;
                    try {
                        value = decoder.decode(result);
                    } catch (Exception e) {
                        failure.on(new CWalletException(e));
                        return;
                    }
                    success.on(value);
                });
            }

            @Override
            public void onServiceFailed(ArrayList<CWalletException> errors) {
                onMain(() -> failure.on(errors.get(0)));
            }
        }).start();
    }

    static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
