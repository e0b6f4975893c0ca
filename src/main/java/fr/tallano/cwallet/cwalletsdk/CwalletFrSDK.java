/*
 * Exposes every server call of the SDK as a method that takes a listener and returns at once. Most
 * methods build a path, an optional JSON body and a decoder, then hand them to the private
 * request, which starts a RequestService. The service's answer is moved to the main thread by
 * onMain, decoded there and passed to the success callback; a decoding exception or the service's
 * first error goes to the failure callback instead. Sign-up and the two sign-ins use their own
 * services but the same onMain hand-off. The environment chosen by init is static, so every
 * instance that with creates shares it.
 */
package fr.tallano.cwallet.cwalletsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper;
import fr.tallano.cwallet.cwalletsdk.internal.HTTPCaller.HTTPMethod;
import fr.tallano.cwallet.cwalletsdk.internal.authentication.AuthenticationManager;
import fr.tallano.cwallet.cwalletsdk.logic.CWalletListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.CreateAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.EmailValideAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.LoginWithFacebookAccountListener;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.ValidateEmailListener;
import fr.tallano.cwallet.cwalletsdk.logic.device.listeners.RefreshDeviceListener;
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventByIdListener;
import fr.tallano.cwallet.cwalletsdk.logic.events.listeners.FindEventsListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGameListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.FindGamesListener;
import fr.tallano.cwallet.cwalletsdk.logic.gain.listeners.GetGainRewardsListener;
import fr.tallano.cwallet.cwalletsdk.logic.game.listeners.GameSubscriptionListener;
import fr.tallano.cwallet.cwalletsdk.model.BasketItem;
import fr.tallano.cwallet.cwalletsdk.model.Brand;
import fr.tallano.cwallet.cwalletsdk.model.Challenge;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.model.Event;
import fr.tallano.cwallet.cwalletsdk.model.Events;
import fr.tallano.cwallet.cwalletsdk.model.Game;
import fr.tallano.cwallet.cwalletsdk.model.Games;
import fr.tallano.cwallet.cwalletsdk.model.Interstitial;
import fr.tallano.cwallet.cwalletsdk.model.Offer;
import fr.tallano.cwallet.cwalletsdk.model.Retailer;
import fr.tallano.cwallet.cwalletsdk.model.RetailerOffers;
import fr.tallano.cwallet.cwalletsdk.model.RewardsRetailer;
import fr.tallano.cwallet.cwalletsdk.model.SponsorshipCampaign;
import fr.tallano.cwallet.cwalletsdk.model.Video;
import fr.tallano.cwallet.cwalletsdk.service.account.CreateAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.LoginAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.LoginWithFacebookAccountService;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.CreateAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.account.listeners.LoginWithFacebookAccountServiceListener;
import fr.tallano.cwallet.cwalletsdk.service.base.RequestService;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: one method per server call. Each runs its service in the background
 * and answers its listener on the main thread.
 */
public class CwalletFrSDK {
    /**
     * Posts work to the main thread for onMain; it is static, so every instance shares one
     * handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Static, so the environment set by init holds for every instance made later by with, until
     * init is called again; it is PROD_FR when init is never called.
     */
    private static CWalletEnvironment environment = CWalletEnvironment.PROD_FR;

    private final Context context;

    private CwalletFrSDK(Context context) {
        // Only the application context is kept, so an instance built from an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
    }

    public static CwalletFrSDK with(Context context) {
        // Each call builds a new instance; the instance keeps no state but the context, so it need
        // not be reused.
        return new CwalletFrSDK(context);
    }

    public CwalletFrSDK init(CWalletEnvironment cWalletEnvironment) {
        // Writes the static field, so this changes the environment for all instances, not just
        // this one; returning this allows with(context).init(env).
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
        // Sign-up runs through its own service and listener rather than request, with no decoder
        // step; only the first error reaches the listener.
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
                // onLoginSucceed takes no argument, so the account in the answer is not passed on;
                // callers load it with getAccount.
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


    /** Answers whether an account exists with this email. */
    public void emailValideAccount(String email, EmailValideAccountListener listener) {
        request("members/email_availability?email=" + Uri.encode(email), HTTPMethod.GET, null,
                result -> ((JSONObject) result).getBoolean("exists"),
                listener::onEmailValideAccountSucceed, listener::onEmailValideAccountFailed);
    }

    /** Asks the server to send a validation link to this email. */
    public void validateMemberEmail(String email, ValidateEmailListener listener) {
        // The decoder passes the answer through unchanged and the success callback drops it, so
        // any answer that arrives counts as success.
        request("members/email_validation", HTTPMethod.POST, json("email", email), result -> result,
                result -> listener.onValidateEmailSucceed(), listener::onValidateEmailFailed);
    }

    /** Loads the member's account, kept as UserHelper's current user. */
    public void getAccount(CWalletListener<Customer> listener) {
        // currentUser decodes the account and stores it in UserHelper before listener.onSucceed
        // runs.
        request("members/me", HTTPMethod.GET, null, this::currentUser, listener);
    }

    /** Saves the member's account; changing the bank details needs the two-factor code. */
    public void updateAccount(Customer customer, String twoFACode, CWalletListener<Customer> listener) {
        try {
            JSONObject body = customer.toJSON();
            // The code is added only when given, so a plain save sends just the customer's JSON.
            if (twoFACode != null) {
                body.put("two_fa_code", twoFACode);
            }
            request("members/me", HTTPMethod.PUT, body, this::currentUser, listener);
        } catch (Exception e) {
            // Failures while building the body reach the listener on the main thread, like server
            // failures, so updateAccount itself never throws them.
            onMain(() -> listener.onFailed(new CWalletException(e)));
        }
    }

    /** Deletes the member's account and signs out. */
    public void deleteAccount(CWalletListener<Void> listener) {
        // Sign-out runs inside the decoder on the main thread. It happens only after the server
        // has answered and before listener.onSucceed, which receives null.
        request("members/me", HTTPMethod.DELETE, null, result -> {
            logout();
            return null;
        }, listener);
    }

    public void logout() {
        // Works locally with no server call: the authentication state is cleared first, then the
        // user that UserHelper holds.
        AuthenticationManager.with(context).logout();
        UserHelper.setCurrentUser(null);
    }

    public void updateRetailerBalance(String retailerId, boolean activate, CWalletListener<Customer> listener) {
        // The answer is decoded as the whole updated account, so currentUser refreshes UserHelper
        // with it.
        request("members/me/balances/" + retailerId, HTTPMethod.PUT, json("active", activate), this::currentUser, listener);
    }

    public void saveLoyaltyCard(String retailerId, String number, CWalletListener<Customer> listener) {
        request("members/me/loyalty_cards/" + retailerId, HTTPMethod.PUT, json("number", number), this::currentUser, listener);
    }

    public void getGainRewards(String retailerId, String from, String to, GetGainRewardsListener listener) {
        // retailerId is escaped as a query value; an answer that is not a JSON object fails the
        // cast and goes to onGetGainRewardsFailed.
        request("members/me/rewards?retailer_id=" + Uri.encode(retailerId), HTTPMethod.GET, null,
                result -> new RewardsRetailer((JSONObject) result),
                listener::onGetGainRewardsSucceed, listener::onGetGainRewardsFailed);
    }

    public void refreshDevice(String userAgent, RefreshDeviceListener listener) {
        request("devices", HTTPMethod.POST, json("user_agent", userAgent), result -> result,
                result -> listener.onRefreshDeviceSucceed(), listener::onRefreshDeviceFailed);
    }

    // ************************************
    // Catalogue
    // ************************************

    public void findRetailers(CWalletListener<List<Retailer>> listener) {
        // list decodes each element in order; one element that fails to decode fails the whole
        // call, and an empty array answers an empty list.
        request("retailers", HTTPMethod.GET, null, result -> list((JSONArray) result, Retailer::new), listener);
    }

    public void findBrands(CWalletListener<List<Brand>> listener) {
        request("brands", HTTPMethod.GET, null, result -> list((JSONArray) result, Brand::new), listener);
    }

    public void findOffers(String retailerId, CWalletListener<RetailerOffers> listener) {
        request("retailers/" + retailerId + "/offers", HTTPMethod.GET, null,
                result -> new RetailerOffers((JSONObject) result), listener);
    }

    public void findOffer(String retailerId, String offerId, CWalletListener<Offer> listener) {
        request("retailers/" + retailerId + "/offers/" + offerId, HTTPMethod.GET, null,
                result -> new Offer((JSONObject) result), listener);
    }

    /** Answers null when the retailer has no interstitial to show. */
    public void findInterstitial(String retailerId, CWalletListener<Interstitial> listener) {
        // A null answer skips the constructor, so listener.onSucceed receives null rather than a
        // failure.
        request("retailers/" + retailerId + "/interstitial", HTTPMethod.GET, null,
                result -> result == null ? null : new Interstitial((JSONObject) result), listener);
    }

    public void findVideo(String offerId, CWalletListener<Video> listener) {
        request("offers/" + offerId + "/video", HTTPMethod.GET, null, result -> new Video((JSONObject) result), listener);
    }

    public void getSponsorshipCampaign(CWalletListener<SponsorshipCampaign> listener) {
        request("sponsorship_campaign", HTTPMethod.GET, null,
                result -> new SponsorshipCampaign((JSONObject) result), listener);
    }

    public void findChallenges(String retailerId, CWalletListener<List<Challenge>> listener) {
        request("members/me/challenges?retailer_id=" + Uri.encode(retailerId), HTTPMethod.GET, null,
                result -> list((JSONArray) result, Challenge::new), listener);
    }

    // ************************************
    // Basket, bonuses and refunds
    // ************************************

    public void findBasket(String retailerId, CWalletListener<List<BasketItem>> listener) {
        request("members/me/basket?retailer_id=" + Uri.encode(retailerId), HTTPMethod.GET, null,
                result -> list((JSONArray) result, BasketItem::new), listener);
    }

    public void addToBasket(String retailerId, String offerId, boolean bonusDisplayed, CWalletListener<BasketItem> listener) {
        try {
            // JSONObject.put returns the same object, so the chain builds one body; put declares
            // JSONException, hence the catch.
            JSONObject body = json("retailer_id", retailerId).put("offer_id", offerId).put("bonus_displayed", bonusDisplayed);
            request("members/me/basket", HTTPMethod.POST, body, result -> new BasketItem((JSONObject) result), listener);
        } catch (Exception e) {
            onMain(() -> listener.onFailed(new CWalletException(e)));
        }
    }

    public void removeFromBasket(String basketItemId, CWalletListener<Void> listener) {
        request("members/me/basket/" + basketItemId, HTTPMethod.DELETE, null, result -> null, listener);
    }

    /** Sends the receipt pictures (JPEG or PNG bytes, Base64) for the retailer's basket. */
    public void sendReceipts(String retailerId, List<String> base64Images, CWalletListener<Void> listener) {
        try {
            // The strings become one JSON array under images, kept in list order.
            JSONObject body = json("retailer_id", retailerId).put("images", new JSONArray(base64Images));
            request("members/me/receipts", HTTPMethod.POST, body, result -> null, listener);
        } catch (Exception e) {
            onMain(() -> listener.onFailed(new CWalletException(e)));
        }
    }

    public void validateVideo(String retailerId, String offerId, String videoId, CWalletListener<Void> listener) {
        try {
            JSONObject body = json("retailer_id", retailerId).put("offer_id", offerId).put("video_id", videoId);
            // Posts to the same path as validateQuiz, with video_id in place of quiz_id and
            // answer_id.
            request("members/me/bonuses", HTTPMethod.POST, body, result -> null, listener);
        } catch (Exception e) {
            onMain(() -> listener.onFailed(new CWalletException(e)));
        }
    }

    /** Answers whether the answer was the right one. */
    public void validateQuiz(String retailerId, String offerId, String quizId, String answerId, CWalletListener<Boolean> listener) {
        try {
            JSONObject body = json("retailer_id", retailerId).put("offer_id", offerId).put("quiz_id", quizId).put("answer_id", answerId);
            // The answer's correct field is the result; a missing field fails the decode and is
            // reported through listener.onFailed.
            request("members/me/bonuses", HTTPMethod.POST, body, result -> ((JSONObject) result).getBoolean("correct"), listener);
        } catch (Exception e) {
            onMain(() -> listener.onFailed(new CWalletException(e)));
        }
    }

    // ************************************
    // Games and events
    // ************************************

    public void findGames(FindGamesListener listener) {
        // On failure the listener also gets an empty Games, so it always has a list to show.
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
        // A null body is replaced by an empty JSON object, so the POST always carries a body.
        request("games/" + game.getId() + "/subscriptions", HTTPMethod.POST, body != null ? body : new JSONObject(),
                result -> result, result -> listener.onGameSubscriptionSucceed(),
                e -> {
                    // A no_connection error counts as an offline success and calls
                    // onGameSubscriptionOffLineSucceed(null); every other error code goes to
                    // onGameSubscriptionFailed.
                    if ("no_connection".equals(e.getCode())) {
                        listener.onGameSubscriptionOffLineSucceed(null);
                    } else {
                        listener.onGameSubscriptionFailed(e);
                    }
                });
    }

    public void findEvents(FindEventsListener listener) {
        // As in findGames, a failure also hands over an empty Events.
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
        /**
         * Receives the answer as RequestService delivers it; each caller casts it to the shape it
         * expects, and anything thrown becomes a failure.
         */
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
    private <T> void request(String path, HTTPMethod method, JSONObject body, Decoder<T> decoder, CWalletListener<T> listener) {
        // Adapts a CWalletListener to the success and failure callbacks of the main request.
        request(path, method, body, decoder, listener::onSucceed, listener::onFailed);
    }

    private Customer currentUser(Object result) {
        // Runs as a decoder, so on the main thread, and stores the account before the caller's
        // success callback sees it.
        Customer customer = new Customer((JSONObject) result, context);
        UserHelper.setCurrentUser(customer);
        return customer;
    }

    private static JSONObject json(String key, Object value) {
        try {
            // put declares JSONException. Wrapping it in an unchecked exception lets json sit
            // inside expressions and lambdas; the methods that chain more puts catch Exception
            // around them.
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    interface ItemDecoder<T> {
        T decode(JSONObject json) throws Exception;
    }

    private static <T> List<T> list(JSONArray array, ItemDecoder<T> decoder) throws Exception {
        // Keeps the array's order; getJSONObject throws for an element that is not an object,
        // which fails the whole list.
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(decoder.decode(array.getJSONObject(i)));
        }
        return list;
    }

    private <T> void request(String path, HTTPMethod method, JSONObject body, Decoder<T> decoder, Success<T> success, Failure failure) {
        // The service is started and left to run; this instance keeps no reference to it.
        new RequestService(context, path, method, body, new RequestService.Listener() {
            @Override
            public void response(Object result) {
                // Because decoders run inside this runnable, the ones that write shared state,
                // such as UserHelper or the sign-out, always do so on the main thread.
                onMain(() -> {
                    T value;
                    try {
                        value = decoder.decode(result);
                    } catch (Exception e) {
                        // The return keeps success from also running, so exactly one callback
                        // fires for each answer.
                        failure.on(new CWalletException(e));
                        return;
                    }
                    success.on(value);
                });
            }

            @Override
            public void onServiceFailed(ArrayList<CWalletException> errors) {
                // Only the first of the service's errors is passed on.
                onMain(() -> failure.on(errors.get(0)));
            }
        }).start();
    }

    static void onMain(Runnable runnable) {
        // On the main thread the runnable runs at once, inside the caller's frame; elsewhere it is
        // posted and runs later. So a failure caught while building a body on the main thread
        // reaches the listener before the SDK method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
