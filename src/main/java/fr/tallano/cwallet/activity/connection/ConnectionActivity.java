/*
 * Runs the connection screen: a pager of four tutorial pictures with a page indicator, and buttons
 * for email sign-in, email signup, Facebook login and closing. The Facebook path goes through a
 * network check, a consent gate, the Facebook SDK login, a Graph "me" request for id and email,
 * and then UserViewModel.loginWithFacebook; the view model's UI state comes back through
 * onUiStateChanged. An unknown_social_account error starts an email check through the SDK, and its
 * listener callbacks open login or signup with the Facebook data. Results of child screens reach
 * onActivityResult, which feeds the Facebook callback manager and then either returns the result
 * to the caller or goes home, depending on the connection context. The facebook* fields carry
 * profile data between these asynchronous steps.
 */
package fr.tallano.cwallet.activity.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import fr.tallano.cwallet.cwalletsdk.CWalletException;
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK;
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository;
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.EmailValideAccountListener;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.service.analytics.FAnalyticsService;
import fr.tallano.cwallet.activity.CWalletActivity;
import fr.tallano.cwallet.activity.home.MainActivity;
import fr.tallano.cwallet.adapters.TutorialAdapter;
import fr.tallano.cwallet.componentview.PageControlView;
import fr.tallano.cwallet.extension.ActivityExtensionsKt;
import fr.tallano.cwallet.model.Tutorial;
import fr.tallano.cwallet.service.preferences.UserConsent;
import fr.tallano.cwallet.tools.ActivityTools;
import fr.tallano.cwallet.tools.Tools;
import fr.tallano.cwallet.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Serves as the click listener of all four buttons (onClick dispatches by view id) and as the
 * listener of the email-validity check started in onLoginWithFacebookFailed.
 */
public class ConnectionActivity extends CWalletActivity
        implements EmailValideAccountListener, View.OnClickListener {
    /** Why the screen is open: the first connection after the onboarding, or a sign-in gate. */
    public enum ConnectionContext { Onboarding, SignIn }

    /** Extra holding the ConnectionContext's name(). */
    public static final String EXTRA_CONNECTION_CONTEXT = "connection_context";
    /** Result that SignUpFragment sets once the account is created. */
    public static final int RESULT_SIGNED_UP = 4;

    /**
     * Set once in onCreate and read only by hasWaitingCaller, which chooses between returning a
     * result and opening home.
     */
    private ConnectionContext connectionContext;
    /**
     * Shared by two places: the Facebook login registers its callback here, and onActivityResult
     * must forward every result to it, or the Facebook success, cancel and error callbacks never
     * fire.
     */
    private CallbackManager callbackManager;
    private ViewPager mPager;
    private TutorialAdapter mPagerAdapter;
    /**
     * Filled once in onCreate with four entries. Its size also sets the page count of the
     * indicator.
     */
    public ArrayList<Tutorial> mListTutorial;

    /**
     * The three facebook* fields hold the latest attempt's profile data. They are null until a
     * Facebook login reaches them, and are read later by onLoginWithFacebookFailed and
     * onEmailValideAccountSucceed.
     */
    private String facebookEmail;
    private String facebookId;
    private String facebookToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        FAnalyticsService.INSTANCE.logEvent(FAnalyticsService.FAnalyticsEvent.CONNECTION_VIEW);
        String extraContext = getIntent().getStringExtra(EXTRA_CONNECTION_CONTEXT);
        // A missing extra falls back to SignIn, so hasWaitingCaller is true. An extra whose text
        // is not a constant name makes valueOf throw IllegalArgumentException.
        connectionContext = extraContext != null ? ConnectionContext.valueOf(extraContext) : ConnectionContext.SignIn;
        // Bound to this activity's lifecycle, so state changes are delivered only while the screen
        // is at least started.
        FlowLiveDataConversions.asLiveData(getUserViewModel().getUiState()).observe(this, this::onUiStateChanged);
        mPager = findViewById(R.id.connexionPagerTuto);
        findViewById(R.id.connectionCloseButton).setOnClickListener(this);
        findViewById(R.id.connectionEmailButton).setOnClickListener(this);
        findViewById(R.id.connectionFacebookButton).setOnClickListener(this);
        findViewById(R.id.connectionSigninLayout).setOnClickListener(this);
        // Must exist before any Facebook login registers a callback and before onActivityResult
        // forwards to it. Both can happen only after onCreate.
        callbackManager = CallbackManager.Factory.create();

        // Four tutorial entries, each with a picture URL from ActivityTools.getUrl at consecutive
        // indexes. The adapter and indicator both follow this list.
        mListTutorial = new ArrayList<>();
        Tutorial tutorial1 = new Tutorial();
        tutorial1.setPictureUrl(ActivityTools.getUrl(10));
        mListTutorial.add(tutorial1);
        Tutorial tutorial2 = new Tutorial();
        tutorial2.setPictureUrl(ActivityTools.getUrl(11));
        mListTutorial.add(tutorial2);
        Tutorial tutorial3 = new Tutorial();
        tutorial3.setPictureUrl(ActivityTools.getUrl(12));
        mListTutorial.add(tutorial3);
        Tutorial tutorial4 = new Tutorial();
        tutorial4.setPictureUrl(ActivityTools.getUrl(13));
        mListTutorial.add(tutorial4);

        mPagerAdapter = new TutorialAdapter(mListTutorial);
        final PageControlView pageControlView = findViewById(R.id.connectionPageControl);
        // The page count comes from the list size, so indicator dots match adapter pages. Page 0
        // is shown first.
        pageControlView.setPagecount(mListTutorial.size());
        pageControlView.setCurrentPage(0);
        // Only onPageSelected is used, to keep the indicator on the page the pager settles on.
        // Scroll events are ignored.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageScrollStateChanged(int state) { }

                @Override
                public void onPageSelected(int position) {
                    pageControlView.setCurrentPage(position);
                }
            }
        );
        mPager.setAdapter(mPagerAdapter);

        // A true force_facebook_login extra starts the Facebook flow at once. Posting to the pager
        // defers it until after onCreate has returned. It still goes through the coverage and
        // consent checks.
        if (getIntent().getBooleanExtra("force_facebook_login", false)) {
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    loginViaFacebook();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every button shares this listener; ids that match no branch do nothing.
        int id = v.getId();
        if (id == R.id.connectionCloseButton) {
            onBackPressed();
        } else if (id == R.id.connectionSigninLayout) {
            // Both email paths check network coverage first. Without it only a popup is shown and
            // no screen opens. Request code 0 is used for every child, and onActivityResult does
            // not look at it.
            if (!Tools.checkCoverage(this)) {
                ActivityTools.showNoConnectionPopup(this);
            } else {
                startActivityForResult(new Intent(ConnectionActivity.this, LoginActivity.class), 0);
                // Called right after starting the child, so the slide animation applies to that
                // transition.
                startSlideIn();
                FAnalyticsService.INSTANCE.logEvent(FAnalyticsService.FAnalyticsEvent.SIGN_IN);
            }
        } else if (id == R.id.connectionEmailButton) {
            if (!Tools.checkCoverage(this)) {
                ActivityTools.showNoConnectionPopup(this);
            } else {
                startActivityForResult(new Intent(ConnectionActivity.this, SignupActivity.class), 0);
                startSlideIn();
                FAnalyticsService.INSTANCE.logEvent(FAnalyticsService.FAnalyticsEvent.SUBSCRIBE_EMAIL);
            }
        } else if (id == R.id.connectionFacebookButton) {
            // Coverage is checked inside loginViaFacebook, so the forced path from onCreate gets
            // the same check.
            loginViaFacebook();
        }
    }

    /**
     * Checks coverage, then waits for Facebook consent, then clears the session, registers the
     * result callback and starts a login asking for public_profile and email.
     */
    private void loginViaFacebook() {
        if (!Tools.checkCoverage(this)) {
            ActivityTools.showNoConnectionPopup(this);
        } else {
            // The Facebook SDK is used only once the user has authorised it.
            performActionWhenFacebookAuthorized(new Runnable() {
                @Override public void run() {
                    // Logged only once consent is given, and before the SDK initialisation check,
                    // so attempts that stop there are still counted.
                    FAnalyticsService.INSTANCE.logEvent(FAnalyticsService.FAnalyticsEvent.SUBSCRIBE_FACEBOOK);

                    // Without its app id and client token the Facebook SDK does not start.
                    if (!FacebookSdk.isInitialized()) {
                        ActivityExtensionsKt.showError(ConnectionActivity.this, getString(R.string.facebook_login_canceled), null);
                        return;
                    }

                    // Logging out first clears the current Facebook access token, so each attempt
                    // is a fresh login rather than reusing an earlier session.
                    LoginManager.getInstance().logOut();
                    List<String> permissionNeeds = Arrays.asList("public_profile", "email");

                    // This callback fires only when onActivityResult hands the login activity's
                    // result to callbackManager.
                    LoginManager.getInstance().registerCallback(callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    facebookToken = loginResult.getAccessToken().getToken();
                                    // A declined email permission offers a retry. Retrying calls
                                    // onClick with the Facebook button, re-entering
                                    // loginViaFacebook with its coverage and consent checks.
                                    if (loginResult.getAccessToken().getDeclinedPermissions().contains("email")) {
                                        ActivityExtensionsKt.showDecisionMessage(ConnectionActivity.this, getString(R.string.facebook_email_access_missing), getString(R.string.retry), getString(R.string.cancel), retry -> {
                                            if (retry) {
                                                onClick(findViewById(R.id.connectionFacebookButton));
                                            }
                                            return Unit.INSTANCE;
                                        }, null);
                                    } else {
                                        Log.d("debug", "onSuccess");
                                        GraphRequest request = GraphRequest.newMeRequest(
                                                loginResult.getAccessToken(),
                                                new GraphRequest.GraphJSONObjectCallback() {
                                                    @Override
                                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                                        // Any Graph error ends the attempt with the same
                                                        // canceled message as a user cancel.
                                                        if (response.getError() != null) {
                                                            ActivityExtensionsKt.showError(ConnectionActivity.this, getString(R.string.facebook_login_canceled), null);
                                                        } else {
                                                            // optString yields an empty string when the field is
                                                            // absent, so the isEmpty test catches a profile that
                                                            // does not share an email.
                                                            facebookEmail = object.optString("email");
                                                            if (facebookEmail == null || facebookEmail.isEmpty()) {
                                                                // Without an email, the user is offered the regular
                                                                // login (negative button) or email signup (positive
                                                                // button) instead.
                                                                ActivityExtensionsKt.showDecisionMessage(ConnectionActivity.this, getString(R.string.facebook_email_missing),
                                                                        getString(R.string.signup_title), getString(R.string.signup_email),
                                                                        signUp -> {
                                                                            if (!signUp) {
                                                                                Intent i = new Intent(ConnectionActivity.this, LoginActivity.class);
                                                                                startActivityForResult(i, 0);
                                                                                startSlideIn();
                                                                            } else {
                                                                                Intent i = new Intent(ConnectionActivity.this, SignupActivity.class);
                                                                                startActivityForResult(i, 0);
                                                                                startSlideIn();
                                                                            }
                                                                            return Unit.INSTANCE;
                                                                        }, null);
                                                            } else {
                                                                // The id is read only when an email exists, since
                                                                // the sign-in needs both.
                                                                facebookId = object.optString("id");
                                                                Log.d("debug", "onCompleted email = " + facebookEmail + " id = " + facebookId);
                                                                // Hands over to onFacebookProfile, which stores the
                                                                // same values again and starts the account sign-in.
                                                                onFacebookProfile(facebookEmail, facebookToken, facebookId);
                                                            }
                                                        }
                                                    }
                                                });

                                        Bundle parameters = new Bundle();
                                        parameters.putString("fields", "id,name,email");
                                        request.setParameters(parameters);
                                        // Sent asynchronously; the result arrives later in
                                        // onCompleted above.
                                        request.executeAsync();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("debug", "cancel");
                                    // Cancel and error both show the same canceled message. For
                                    // error, the stack trace is only printed.
                                    ActivityExtensionsKt.showError(ConnectionActivity.this, getString(R.string.facebook_login_canceled), null);
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    error.printStackTrace();
                                    ActivityExtensionsKt.showError(ConnectionActivity.this, getString(R.string.facebook_login_canceled), null);
                                }
                            });

                    // Opens the Facebook login. Its result comes back through onActivityResult
                    // into callbackManager and then the callback registered above.
                    LoginManager.getInstance().logInWithReadPermissions(ConnectionActivity.this, permissionNeeds);
                }
            });
        }
    }

    /**
     * Runs the action once the user has authorised Facebook, asking for it first when needed.
     */
    private void performActionWhenFacebookAuthorized(Runnable action) {
        // Consent is read from the UserConsent singleton. Once authorised, later calls run the
        // action at once without asking.
        if (UserConsent.getInstance().isAuthorized(UserConsent.EmbeddedVendor.FACEBOOK)) {
            action.run();
        } else {
            ActivityExtensionsKt.showDecisionMessage(this, getString(R.string.facebook_consent_request),
                    getString(R.string.yes), getString(R.string.no), authorized -> {
                        // Refusing drops the action and records nothing, so the question is asked
                        // again next time. Accepting stores the consent, then starts the SDKs,
                        // then runs the action, in that order.
                        if (authorized) {
                            UserConsent.getInstance().setConsent(UserConsent.EmbeddedVendor.FACEBOOK, UserConsent.UserConsentStatus.AUTHORIZED);
                            UserConsent.getInstance().startSDKs();
                            action.run();
                        }
                        return Unit.INSTANCE;
                    }, null);
        }
    }

    /**
     * End of the Facebook callback path: signs in with the profile. The progress shown here is
     * hidden in every callback that ends this chain: the sign-in and email-validity callbacks.
     */
    public void onFacebookProfile(String email, String token, String id) {
        // Stored here so that onLoginWithFacebookFailed can reuse the email for the account check,
        // and the login or signup screen can receive all three values as extras.
        facebookEmail = email;
        facebookToken = token;
        facebookId = id;
        // The progress shown here stays visible until a success, an error or an email-check
        // callback hides it.
        showLoading();
        getUserViewModel().loginWithFacebook(new UserRepository.FbProfile(id, token, email));
    }

    /**
     * Only success and error are handled; other states are ignored. Clearing the state before
     * acting keeps the same result from being handled twice when the observer receives it again.
     */
    private void onUiStateChanged(UserViewModel.UiState state) {
        if (state instanceof UserViewModel.UiState.LoadingSuccess) {
            getUserViewModel().clearUIState();
            onLoginWithFacebookSucceed();
        } else if (state instanceof UserViewModel.UiState.Error) {
            getUserViewModel().clearUIState();
            onLoginWithFacebookFailed(((UserViewModel.UiState.Error) state).getError());
        }
    }

    /**
     * A caller waiting for the sign-in (the gate of performActionWhenSignedIn) gets the result; the
     * first connection after the onboarding has none, so home is shown.
     */
    private boolean hasWaitingCaller() {
        // With no context extra the context is SignIn, so this returns true.
        return connectionContext != ConnectionContext.Onboarding;
    }

    private void startSlideIn() {
        // Forward animation: the new screen slides in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void startSlideOut() {
        // Backward animation: the mirror of startSlideIn, used when leaving for home.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void goToHome() {
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and the screens above it are removed, rather than a second instance being stacked.
        this.startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        this.startSlideOut();
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwarded first, for every result, because the Facebook login activity also reports
        // here. The checks below run after it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only these two result codes (signed in, signed up) end the connection flow. Any other
        // code, including a child screen being cancelled, goes to the superclass and leaves this
        // screen open.
        if (resultCode == RESULT_OK || resultCode == RESULT_SIGNED_UP) {
            // Posting defers finishing, or the move home, until onActivityResult has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If a caller is waiting for the sign-in, the child's result is handed back
                    // to whoever opened this screen. Otherwise the user is sent to the home screen.
                    if (hasWaitingCaller()) {
                        // The child's code (RESULT_OK or RESULT_SIGNED_UP) and its data go back
                        // unchanged to whoever opened this screen.
                        setResult(resultCode, data);
                        finish();
                    } else {
                        goToHome();
                    }
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Signed in with Facebook: the flow completes.
     */
    public void onLoginWithFacebookSucceed() {
        // Hides the progress started in onFacebookProfile before leaving.
        hideLoading();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasWaitingCaller()) {
                    // Unlike onActivityResult, this path always reports RESULT_OK and no data.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    goToHome();
                }
            }
        });
    }

    /**
     * A profile without a linked account (unknown_social_account): the email's status then
     * decides whether to log in or sign up. Any other failure is shown.
     */
    public void onLoginWithFacebookFailed(Throwable error) {
        // The code must match exactly. The check uses the email kept in facebookEmail, and
        // progress stays visible until one of the email-check callbacks hides it.
        if (error instanceof CWalletException && "unknown_social_account".equals(((CWalletException) error).getCode())) {
            CwalletFrSDK.with(this).emailValideAccount(facebookEmail, ConnectionActivity.this);
        } else {
            // Any other failure ends the attempt here and shows the error message.
            hideLoading();
            ActivityExtensionsKt.showError(this, error.getMessage(), null);
        }
    }

    /**
     * When isValid is true, the email already belongs to an account. The user is asked to log in
     * there, with the Facebook data passed along. Otherwise signup opens directly with the same data.
     */
    @Override
    public void onEmailValideAccountSucceed(boolean isValid) {
        hideLoading();
        if (isValid) {
            // Choosing cancel leaves the user on this screen with no login opened.
            ActivityExtensionsKt.showDecisionMessage(this, getString(R.string.facebook_account_already_exists), getString(R.string.ok), getString(R.string.cancel), signIn -> {
                if (signIn) {
                    Intent i = new Intent(ConnectionActivity.this, LoginActivity.class);
                    i.putExtra("facebookEmail", facebookEmail);
                    i.putExtra("facebookToken", facebookToken);
                    i.putExtra("facebookId", facebookId);
                    startActivityForResult(i, 0);
                    startSlideIn();
                }
                return Unit.INSTANCE;
            }, null);

        } else {
            // Signup opens without asking, prefilled with the Facebook data gathered earlier.
            Intent i = new Intent(this, SignupActivity.class);
            i.putExtra("facebookEmail", facebookEmail);
            i.putExtra("facebookToken", facebookToken);
            i.putExtra("facebookId", facebookId);
            startActivityForResult(i, 0);
            startSlideIn();
        }
    }

    @Override
    public void onEmailValideAccountFailed(CWalletException cWalletException) {
        // A failed email check ends the attempt; the progress is hidden and the error message is
        // shown.
        hideLoading();
        ActivityExtensionsKt.showError(this, cWalletException.getMessage(), null);
    }

}
