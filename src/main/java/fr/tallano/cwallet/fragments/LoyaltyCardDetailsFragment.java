/*
 * Shows one retailer's loyalty card in a bottom sheet and lets the user enter or change its
 * number. newInstance puts the retailer in the fragment arguments, and onCreate reads it back, so
 * the sheet must be built through newInstance. The stored number comes from the current user's
 * loyalty card map, keyed by retailer id. Saving checks the input and hands the number to the
 * parent LoyaltyCardsFragment, so this sheet must be shown as a child of that fragment. The
 * parent's callback then either closes the sheet or shows the error on the field.
 */
package fr.tallano.cwallet.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.activity.account.ui.card.LoyaltyCardsFragment;
import fr.tallano.cwallet.cwalletsdk.data.utils.UserHelper;
import fr.tallano.cwallet.cwalletsdk.model.Customer;
import fr.tallano.cwallet.cwalletsdk.model.Retailer;
import kotlin.Unit;

public class LoyaltyCardDetailsFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "loyaltyCardDetails";

    private static final String RETAILER_KEY = "retailer";

    private ConstraintLayout contentLayout;
    private ImageButton expandCollapseButton;
    private ImageButton editButton;

    private ImageView retailerImageView;
    private TextView retailerNameTextView;
    private TextInputLayout numberField;
    private EditText numberInput;
    private View saveButton;

    private Retailer retailer;

    /**
     * Storing the retailer as a Serializable argument lets it be restored when the fragment is
     * recreated, not only on first creation.
     */
    public static LoyaltyCardDetailsFragment newInstance (Retailer retailer)
    {
        LoyaltyCardDetailsFragment fragment = new LoyaltyCardDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(RETAILER_KEY, retailer);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null when the fragment is created without newInstance, and this line
        // would then throw.
        retailer = (Retailer) getArguments().getSerializable(RETAILER_KEY);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates its dialog before onCreateView, so getDialog() is
        // available here. The listener runs each time the sheet is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                // Opens the sheet fully expanded rather than at its peek height, so tall content
                // is not cut off at first.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                // Clears the container's default background so only the inflated layout's own
                // background shows.
                bottomSheet.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            }
        });

        return inflater.inflate(R.layout.fragment_loyalty_card_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.cardDetailsContentLayout);

        retailerImageView = view.findViewById(R.id.cardDetailsRetailerImage);
        retailerNameTextView = view.findViewById(R.id.cardDetailsNameTextView);

        expandCollapseButton = view.findViewById(R.id.cardDetailsExpandCollapseButton);
        expandCollapseButton.setOnClickListener(this);

        editButton = view.findViewById(R.id.cardDetailsEditButton);
        editButton.setOnClickListener(this);

        numberField = view.findViewById(R.id.cardDetailsNumberField);
        numberInput = view.findViewById(R.id.cardDetailsNumberInput);
        saveButton = view.findViewById(R.id.cardDetailsSaveButton);
        saveButton.setOnClickListener(this);

        retailerNameTextView.setText(retailer.getName());
        Glide.with(this).load(LoyaltyCardsFragment.pictureUrl(requireContext(), retailer.getPictureURL())).into(retailerImageView);
        Customer user = UserHelper.getCurrentUser();
        // The number is null when no user is signed in or the map has no entry for this retailer
        // id. In that case setText(null) leaves the field empty and editing starts enabled.
        String number = user != null ? user.getLoyaltyCards().get(retailer.getRetailerId()) : null;
        numberInput.setText(number);
        // Without a card the number can be entered at once; a saved one needs the edit button.
        setEditing(number == null || number.isEmpty());
    }

    /**
     * Keeps the input's enabled state and the save button's visibility in step. Once editing is
     * turned on it is never turned off again; only dismissing the sheet ends it.
     */
    private void setEditing(boolean editing) {
        numberInput.setEnabled(editing);
        saveButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the number through the loyalty cards screen that shows this sheet. An empty number is
     * refused.
     */
    private void save() {
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows the
        // empty-number error without calling the parent.
        String number = numberInput.getText().toString().trim();
        if (number.isEmpty()) {
            numberField.setError(getString(R.string.loyalty_card_number_empty));
            return;
        }
        // Clears any earlier error before the save request, so an old message does not stay while
        // the new result is pending.
        numberField.setError(null);
        ((LoyaltyCardsFragment) requireParentFragment()).saveLoyaltyCard(retailer, number, error -> {
            // The callback is a Kotlin function type, so it must return Unit. A null error means
            // the card was saved and the sheet closes. Otherwise the message is shown under the
            // field and the sheet stays open for another try.
            if (error == null) {
                dismiss();
            } else {
                numberField.setError(error);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference to the stored views, not by id.
        if (v == expandCollapseButton) {
            dismiss();
        } else if (v == editButton) {
            setEditing(true);
            numberInput.requestFocus();
        } else if (v == saveButton) {
            save();
        }
    }
}
