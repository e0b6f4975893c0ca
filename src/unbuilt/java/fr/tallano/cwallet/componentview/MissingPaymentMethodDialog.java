/*
 * Shows a dialog that asks the user to add a payment method and offers PayPal or bank account
 * entry, each opening its edit screen from the parent activity. The constructor only stores the
 * parent activity and rolling time, while onCreate inflates the layout and wires the views, so
 * views exist only after the dialog is created. Every path out of the dialog goes through onClick,
 * since it cannot be cancelled.
 */
package fr.tallano.cwallet.componentview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fr.tallano.couponnetwork.cwallet.sdk.CWalletEnvironment;
import fr.tallano.couponnetwork.cwallet.sdk.CwalletFrSDK;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.activity.EditBankAccountActivity;
import fr.tallano.cwallet.activity.EditPaypalActivity;
import fr.tallano.cwallet.tools.ActivityTools;

import org.apache.commons.lang3.StringUtils;

public class MissingPaymentMethodDialog extends Dialog implements View.OnClickListener
{
	private Activity parentActivity;
	/**
	 * May become null through the constructor; isNotEmpty treats null and "" the same, so either
	 * hides the deadline block.
	 */
	private String rollingTime = "";

	public MissingPaymentMethodDialog(Activity parentActivity, String rollingTime)
	{
		super(parentActivity);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Back press and outside touches do nothing, so the close button or one of the two options
		// is the only way to dismiss.
		setCancelable(false);

		this.parentActivity = parentActivity;
		this.rollingTime = rollingTime;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_missing_payment_method);
		initViews();
	}

	private void initViews()
	{
		findViewById(R.id.missingPaymentMethodCloseButton).setOnClickListener(this);

		// paypal is not offered on the french environments
		CWalletEnvironment environment = CwalletFrSDK.with(getContext()).getEnvironment();
		RoundedFrameLayout paypalLayout = findViewById(R.id.missingPaymentMethodPaypalLayout);
		if (environment == CWalletEnvironment.UAT_FR || environment == CWalletEnvironment.PROD_FR)
		{
			paypalLayout.setVisibility(View.GONE);
		}
		else
		{
			paypalLayout.setVisibility(View.VISIBLE);
			// The listener is attached only in this branch, so the PayPal case in onClick can fire
			// only outside the two French environments.
			paypalLayout.setOnClickListener(this);
		}

		findViewById(R.id.missingPaymentMethodBankAccountLayout).setOnClickListener(this);

		RoundedFrameLayout infoLayout = findViewById(R.id.missingPaymentMethodInfoLayout);
		if (StringUtils.isNotEmpty(rollingTime))
		{
			infoLayout.setVisibility(View.VISIBLE);
			TextView deadlineTextView = findViewById(R.id.missingPaymentMethodDeadlineTextView);
			deadlineTextView.setText(getContext().getString(R.string.missing_payment_method_deadline, rollingTime));
		}
		else
		{
			infoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Both option branches start the new screen from the stored parent activity, apply
		// ActivityTools.startSlideIn to it, then dismiss; any other id does nothing.
		if (id == R.id.missingPaymentMethodCloseButton)
		{
			dismiss();
		}
		else if (id == R.id.missingPaymentMethodPaypalLayout)
		{
			Intent intent = new Intent(parentActivity, EditPaypalActivity.class);
			parentActivity.startActivity(intent);
			ActivityTools.startSlideIn(parentActivity);
			dismiss();
		}
		else if (id == R.id.missingPaymentMethodBankAccountLayout)
		{
			Intent intent = new Intent(parentActivity, EditBankAccountActivity.class);
			parentActivity.startActivity(intent);
			ActivityTools.startSlideIn(parentActivity);
			dismiss();
		}
	}
}
