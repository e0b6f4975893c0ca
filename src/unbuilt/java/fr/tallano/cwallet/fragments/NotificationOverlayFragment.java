/*
 * Shows a full-screen dialog asking the user to turn on push notifications. It cannot be
 * cancelled, so only its buttons or the account update close it. "Never" stores a persistent flag
 * and closes, and "Later" simply closes. "Activate" either updates the account at once, when
 * system notifications are already on, or asks WonderPush to subscribe and sets a flag. onResume
 * checks that flag. When notifications are then on, the customer's push opt-ins are sent to the
 * account service, and this fragment receives the success or failure callback.
 */
package fr.tallano.cwallet.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.wonderpush.sdk.WonderPush;

import fr.tallano.couponnetwork.cwallet.sdk.CWalletException;
import fr.tallano.couponnetwork.cwallet.sdk.CwalletFrSDK;
import fr.tallano.couponnetwork.cwallet.sdk.logic.account.listeners.UpdateInfoAccountListener;
import fr.tallano.couponnetwork.cwallet.sdk.model.Customer;
import fr.tallano.couponnetwork.cwallet.sdk.service.account.StorageAccountService;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.componentview.CustomAlertDialog;
import fr.tallano.cwallet.tools.ActivityTools;
import fr.tallano.cwallet.tools.NotificationsUtils;
import fr.tallano.cwallet.tools.ProfileHelper;
import fr.tallano.cwallet.tools.SharedPreferencesHelper;

public class NotificationOverlayFragment extends DialogFragment implements View.OnClickListener, UpdateInfoAccountListener {

    public static final String NOTIFICATION_OVERLAY_FRAGMENT_TAG = "NotificationOverlayFragmentTag";

    /**
     * Set only by the activate branch and never reset, so once true every later onResume repeats
     * the notification check.
     */
    private Boolean shouldEnableNotifications = false;

    public static NotificationOverlayFragment newInstance() {
        return new NotificationOverlayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.full_screen_dialog);
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // code paths below.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After subscribeToNotifications the user may leave and come back, and resuming is where
        // the new system state is read. If notifications are still off, the dialog simply closes
        // and the account is left unchanged.
        if (shouldEnableNotifications) {
            if (NotificationsUtils.isNotificationEnabled(getContext())) {
                setNotificationsEnabled();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_notification_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view has none of the button ids, so a tap on the background reaches onClick,
        // matches no branch and does nothing.
        view.setOnClickListener(this);
        view.findViewById(R.id.notificationNeverButton).setOnClickListener(this);
        view.findViewById(R.id.notificationLaterButton).setOnClickListener(this);
        view.findViewById(R.id.notificationActivateButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.notificationNeverButton) {
            SharedPreferencesHelper.put(getContext(), "NOTIFICATION_OVERLAY_NEVER_DISPLAY", true);
            dismiss();

        } else if (id == R.id.notificationLaterButton) {
            dismiss();

        } else if (id == R.id.notificationActivateButton) {
            if (!NotificationsUtils.isNotificationEnabled(getContext())) {
                shouldEnableNotifications = true;
                // The dialog stays open here; the outcome is checked in onResume.
                WonderPush.subscribeToNotifications(true);
            } else {
                setNotificationsEnabled();
            }
        }
    }

    private void setNotificationsEnabled() {
        // Reads the current account, sets both push opt-ins, and sends the whole customer back.
        // The result arrives through this fragment's UpdateInfoAccountListener methods.
        Customer customer = CwalletFrSDK.with(getContext()).getInfoAccount();
        customer.setOptInPushNews(true);
        customer.setOptInPushRefund(true);
        CwalletFrSDK.with(getContext()).updateInfoAccount(customer, null, this);
    }

    @Override
    public void onUpdateInfoAccountSucceed(Customer customer) {
        // The push profile is refreshed and the customer saved locally before the dialog closes.
        ProfileHelper.updateWonderPush(customer);
        StorageAccountService.saveCustomer(getContext(), customer);

        dismiss();
    }

    @Override
    public void onUpdateInfoAccountFailed(CWalletException e) {
        // Shows the error with an empty title and an empty left label. Only the right OK button
        // closes the overlay; the left callback does nothing.
        ActivityTools.alertDisplay(getContext(), "", e.getLocalizedMessage(), getString(R.string.ok), "", new CustomAlertDialog.DialogTallanoListener() {

            @Override
            public void rightButtonClick(DialogInterface dialog) {
                NotificationOverlayFragment.this.dismiss();
            }

            @Override
            public void leftButtonClick(DialogInterface dialog) {
            }
        });
    }

}
