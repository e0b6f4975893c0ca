/*
 * Shows the consent disclaimer over an activity and records the user's choice. showGDPRDisclaimer
 * posts to the main thread and adds a new instance under a fixed tag unless one is already
 * visible. The settings, refuse and accept buttons each store the current consent version. Refuse
 * and accept then apply one status to every embedded vendor, and accept also starts the SDKs. Any
 * click, including the dismiss view, then closes the disclaimer and finishes the hosting activity.
 */
package fr.tallano.cwallet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.tallano.cwallet.CWalletApplication;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.activity.SdkSettingsActivity;
import fr.tallano.cwallet.service.preferences.Preferences;
import fr.tallano.cwallet.service.preferences.UserConsent;

public class GDPRDisclaimerFragment extends DialogFragment implements View.OnClickListener {

    public static final String GDPR_FRAGMENT_TAG = "GDPRFragment";

    private CWalletApplication app;

    public static GDPRDisclaimerFragment newInstance() {
        return new GDPRDisclaimerFragment();
    }

    public static void showGDPRDisclaimer(FragmentActivity activity) {
        // Fragment transactions must run on the main thread, so posting lets callers use this from
        // any thread. It also delays the check until the current main-thread message has finished.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                // Only a visible disclaimer under the tag prevents adding a new one. instanceof is
                // false for null, so the last findFragmentByTag call runs only when a
                // GDPRDisclaimerFragment was found. An added but hidden instance still lets a
                // second one be added.
                if (supportFragmentManager.getFragments().size() <= 0 || !(supportFragmentManager.findFragmentByTag(GDPR_FRAGMENT_TAG) instanceof GDPRDisclaimerFragment) || !supportFragmentManager.findFragmentByTag(GDPR_FRAGMENT_TAG).isVisible()) {
                    final Fragment newFragment = GDPRDisclaimerFragment.newInstance();
                    final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Adds the fragment with the activity's root content view as its container
                    // instead of calling show().
                    transaction.add(android.R.id.content, newFragment, GDPR_FRAGMENT_TAG);
                    // Putting the transaction on the back stack lets Back pop the disclaimer.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = CWalletApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gdpr_disclaimer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.GDPRDismissView).setOnClickListener(this);
        view.findViewById(R.id.GDPRSettingsButton).setOnClickListener(this);
        view.findViewById(R.id.GDPRRefuseButton).setOnClickListener(this);
        view.findViewById(R.id.GDPRAcceptButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.GDPRSettingsButton) {
            // Count this as seen
            Preferences.INSTANCE.setConsentVersion(UserConsent.CONSENT_VERSION);

            // Open Settings
            startActivity(new Intent(getContext(), SdkSettingsActivity.class));

        } else if (id == R.id.GDPRRefuseButton) {
            // The consent version is stored before the vendor statuses are written, as in the
            // accept branch.
            Preferences.INSTANCE.setConsentVersion(UserConsent.CONSENT_VERSION);
            setConsentForAll(UserConsent.UserConsentStatus.DENIED);

        } else if (id == R.id.GDPRAcceptButton) {
            Preferences.INSTANCE.setConsentVersion(UserConsent.CONSENT_VERSION);
            setConsentForAll(UserConsent.UserConsentStatus.AUTHORIZED);
            // Starts the SDKs only after every vendor has been set to AUTHORIZED.
            UserConsent.getInstance().startSDKs();
        }

        // Every click closes the disclaimer and its screen, including the dismiss view, which
        // records neither seen nor a choice.
        dismiss();
        requireActivity().finish();
    }

    /**
     * Writes the same status for each value of the EmbeddedVendor enum, one setConsent call per
     * vendor.
     */
    private static void setConsentForAll(UserConsent.UserConsentStatus status) {
        for (UserConsent.EmbeddedVendor vendor : UserConsent.EmbeddedVendor.values()) {
            UserConsent.getInstance().setConsent(vendor, status);
        }
    }
}
