package fr.tallano.cwallet.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import fr.tallano.couponnetwork.cwallet.sdk.CWalletException;
import fr.tallano.couponnetwork.cwallet.sdk.CwalletFrSDK;
import fr.tallano.couponnetwork.cwallet.sdk.logic.account.listeners.EmailValideAccountListener;
import fr.tallano.couponnetwork.cwallet.sdk.logic.account.listeners.LoginWithFacebookAccountListener;
import fr.tallano.couponnetwork.cwallet.sdk.logic.retailers.listeners.FindAllRetailersListener;
import fr.tallano.couponnetwork.cwallet.sdk.model.Retailers;
import fr.tallano.cwallet.CwalletApplication;
import fr.tallano.cwallet.GDPRHelper;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.adapters.TutorialAdapter;
import fr.tallano.cwallet.componentview.CustomAlertDialog;
import fr.tallano.cwallet.componentview.PageControlView;
import fr.tallano.cwallet.model.Tutorial;
import fr.tallano.cwallet.tools.ActivityTools;
import fr.tallano.cwallet.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry screen for signing in or signing up, by email or by Facebook, above a four-page tutorial
 * pager.
 */
public class ConnectionActivity extends CwalletActivity
        implements LoginWithFacebookAccountListener, FindAllRetailersListener, EmailValideAccountListener, View.OnClickListener {
    private CallbackManager callbackManager;
    private ViewPager mPager;
    private TutorialAdapter mPagerAdapter;
    public ArrayList<Tutorial> mListTutorial;

    private String facebookEmail;
    private String facebookId;
    private String facebookToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        cwalletApp.gaTracker.trackFirebaseEvent(getString(R.string.firebase_event_screen_connexion));
        mPager = findViewById(R.id.connexionPagerTuto);
        findViewById(R.id.connectionCloseButton).setOnClickListener(this);
        findViewById(R.id.connectionEmailButton).setOnClickListener(this);
        findViewById(R.id.connectionFacebookButton).setOnClickListener(this);
        findViewById(R.id.connectionSigninLayout).setOnClickListener(this);
        callbackManager = CallbackManager.Factory.create();

        // Four tutorial pages, built from URL indexes 10 to 13. The page control below is sized
        // from this list, so both stay in step.
        mListTutorial = new ArrayList<>();
        Tutorial t = new Tutorial();
        t.setPictureUrl(ActivityTools.getUrl(10));
        mListTutorial.add(t);
        Tutorial t1 = new Tutorial();
        t1.setPictureUrl(ActivityTools.getUrl(11));
        mListTutorial.add(t1);
        Tutorial t3 = new Tutorial();
        t3.setPictureUrl(ActivityTools.getUrl(12));
        mListTutorial.add(t3);
        Tutorial t4 = new Tutorial();
        t4.setPictureUrl(ActivityTools.getUrl(13));
        mListTutorial.add(t4);

        mPagerAdapter = new TutorialAdapter(getSupportFragmentManager(), mListTutorial);
        final PageControlView pageControlView = findViewById(R.id.connectionPageControl);
        pageControlView.setPagecount(mListTutorial.size());
        pageControlView.setCurrentPage(0);
        // Keeps the page indicator matching the pager as the user swipes.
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

        if (getIntent().getBooleanExtra("force_facebook_login", false)) {
            // Posted to the pager's queue so the login starts only after onCreate has returned and
            // the views are attached.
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
        int id = v.getId();
        if (id == R.id.connectionCloseButton) {
            onBackPressed();
        } else if (id == R.id.connectionSigninLayout) {
            // Both the email sign-in and sign-up paths require connectivity before opening their
            // screen. Their results come back to onActivityResult with request code 0.
            if (!Tools.checkCoverage(this)) {
                ActivityTools.showNoConnectionPopup(this);
            } else {
                startActivityForResult(new Intent(ConnectionActivity.this, LoginActivity.class), 0);
                startSlideIn();
                CwalletApplication.getInstance().gaTracker.trackFirebaseEvent(getString(R.string.firebase_event_sign_in_maj));
            }
        } else if (id == R.id.connectionEmailButton) {
            if (!Tools.checkCoverage(this)) {
                ActivityTools.showNoConnectionPopup(this);
            } else {
                startActivityForResult(new Intent(ConnectionActivity.this, SignupActivity.class), 0);
                startSlideIn();
                CwalletApplication.getInstance().gaTracker.trackFirebaseEvent(getString(R.string.firebase_event_subscribe_email_maj));
            }
        } else if (id == R.id.connectionFacebookButton) {
            loginViaFacebook();
        }
    }

    private void loginViaFacebook() {
        // Without coverage, no GDPR check or Facebook call is made, and only the popup is shown.
        if (!Tools.checkCoverage(this)) {
            ActivityTools.showNoConnectionPopup(this);
        } else {
            // The Facebook SDK is used only once the GDPR helper reports it as enabled.
            GDPRHelper.performActionWhenSdkActivated(this, GDPRHelper.ConfigurableSDK.Facebook, new Runnable() {
                @Override public void run() {
                    CwalletApplication.getInstance().gaTracker.trackFirebaseEvent(getString(R.string.firebase_event_subscribe_facebook_maj));

                    // Logging out first means every attempt opens a fresh Facebook login, so a
                    // previous session's token and permissions are not reused.
                    LoginManager.getInstance().logOut();
                    List<String> permissionNeeds = Arrays.asList("public_profile", "email");

                    // The callback is registered again on each attempt, always before the login
                    // call below, so the result delivered through onActivityResult finds a
                    // callback.
                    LoginManager.getInstance().registerCallback(callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    // The token is kept even when email is declined, because the
                                    // later SDK login and the Login/Signup extras rely on it.
                                    facebookToken = loginResult.getAccessToken().getToken();
                                    // Email is required. Retry goes back through onClick, which
                                    // means the coverage check and the whole Facebook flow run
                                    // again from the start.
                                    if (loginResult.getAccessToken().getDeclinedPermissions().contains("email")) {
                                        alertDisplay("", getString(R.string.facebook_email_access_missing), getString(R.string.retry), getString(R.string.cancel), new CustomAlertDialog.DialogTallanoListener() {
                                            @Override
                                            public void rightButtonClick(DialogInterface dialog) {
                                                onClick(findViewById(R.id.connectionFacebookButton));
                                            }

                                            @Override
                                            public void leftButtonClick(DialogInterface dialog) {
                                            }
                                        });
                                    } else {
                                        Log.d("debug", "onSuccess");
                                        GraphRequest request = GraphRequest.newMeRequest(
                                                loginResult.getAccessToken(),
                                                new GraphRequest.GraphJSONObjectCallback() {
                                                    @Override
                                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                                        if (response.getError() != null) {
                                                            alertDisplay("", getString(R.string.facebook_login_canceled));
                                                        } else {
                                                            // optString yields an empty string when the account
                                                            // exposes no email, and that case is handled just
                                                            // below.
                                                            facebookEmail = object.optString("email");
                                                            if (facebookEmail == null || facebookEmail.isEmpty()) {
                                                                // Without an email, the user is offered the regular
                                                                // login (left button) or email signup (right button)
                                                                // instead.
                                                                alertDisplay("", getString(R.string.facebook_email_missing),
                                                                        getString(R.string.signup_title), getString(R.string.signup_email),
                                                                        new CustomAlertDialog.DialogTallanoListener() {
                                                                            @Override
                                                                            public void leftButtonClick(DialogInterface dialog) {
                                                                                Intent i = new Intent(ConnectionActivity.this, LoginActivity.class);
                                                                                startActivityForResult(i, 0);
                                                                                startSlideIn();
                                                                            }

                                                                            @Override
                                                                            public void rightButtonClick(DialogInterface dialog) {
                                                                                Intent i = new Intent(ConnectionActivity.this, SignupActivity.class);
                                                                                startActivityForResult(i, 0);
                                                                                startSlideIn();
                                                                            }
                                                                        });
                                                            } else {
                                                                facebookId = object.optString("id");
                                                                Log.d("debug", "onCompleted email = " + facebookEmail + " id = " + facebookId);
                                                                // The progress shown here is hidden in every SDK
                                                                // callback that ends this chain: the retailers and
                                                                // email-validity callbacks.
                                                                showProgress();
                                                                CwalletFrSDK.with(ConnectionActivity.this).loginWithFacebook(facebookToken, facebookId, ConnectionActivity.this);
                                                            }
                                                        }
                                                    }
                                                });

                                        Bundle parameters = new Bundle();
                                        // Requests email explicitly, because the /me request does
                                        // not return it by default.
                                        parameters.putString("fields", "id,name,email");
                                        request.setParameters(parameters);
                                        request.executeAsync();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("debug", "cancel");
                                    alertDisplay("", getString(R.string.facebook_login_canceled));
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    error.printStackTrace();
                                    alertDisplay("", getString(R.string.facebook_login_canceled));
                                }
                            });

                    LoginManager.getInstance().logInWithReadPermissions(ConnectionActivity.this, permissionNeeds);
                }
            });
        }
    }

    /**
     * Finishing this screen keeps Back on the home screen from returning to it.
     */
    private void goToHome() {
        this.startActivity(new Intent(this, HomeActivity.class));
        this.startSlideOut();
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Must run first: the Facebook login result arrives through this activity, and the
        // callback registered in loginViaFacebook only fires once the CallbackManager sees it.
        // Skipping this for any result code would leave a Facebook login with no outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only these two result codes end the connection flow. Any other code, including a child
        // screen being cancelled, goes to the superclass and leaves this screen open.
        if (resultCode == 4110 || resultCode == 4111) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If the application has a pending login-completion block, it runs and the
                    // child's result is handed back to whoever opened this screen. Otherwise the
                    // user is sent to the home screen.
                    if (cwalletApp.performLoginCompletionBlock()) {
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

    @Override
    public void onLoginWithFacebookSucceed() {
        CwalletFrSDK.with(this).findAllRetailers(ConnectionActivity.this);
    }

    /**
     * A failed Facebook login is taken to mean there is no linked account yet. The email's status
     * then decides whether to log in or sign up.
     */
    @Override
    public void onLoginWithFacebookFailed(CWalletException cWalletException) {
        CwalletFrSDK.with(this).emailValideAccount(facebookEmail, ConnectionActivity.this);
    }

    /**
     * Both retailer outcomes finish the same way. Login already succeeded, so the retailers are
     * stored (whatever was returned) and the flow completes.
     */
    @Override
    public void onFindAllRetailersSucceed(Retailers retailers) {
        hideProgress();
        cwalletApp.setRetailers(retailers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cwalletApp.performLoginCompletionBlock()) {
                    finish();
                } else {
                    goToHome();
                }
            }
        });
    }

    @Override
    public void onFindAllRetailersFailed(Retailers retailers, CWalletException cWalletException) {
        hideProgress();
        cwalletApp.setRetailers(retailers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cwalletApp.performLoginCompletionBlock()) {
                    finish();
                } else {
                    goToHome();
                }
            }
        });
    }

    /**
     * When b is true, the email already belongs to an account. The user is asked to log in there,
     * with the Facebook data passed along. Otherwise signup opens directly with the same data.
     */
    @Override
    public void onEmailValideAccountSucceed(boolean b) {
        hideProgress();
        if (b) {
            alertDisplay("", getString(R.string.facebook_account_already_exists), new CustomAlertDialog.DialogTallanoListener() {
                @Override
                public void rightButtonClick(DialogInterface dialog) {
                    Intent i = new Intent(ConnectionActivity.this, LoginActivity.class);
                    i.putExtra("facebookEmail", facebookEmail);
                    i.putExtra("facebookToken", facebookToken);
                    i.putExtra("facebookId", facebookId);
                    startActivityForResult(i, 0);
                    startSlideIn();
                }

                // Dismissing here leaves the user on this screen.
                @Override
                public void leftButtonClick(DialogInterface dialog) {
                }
            });

        } else {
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
        hideProgress();
        alertDisplay("", cWalletException.getMessage());
    }

    int pos = 1;
}
