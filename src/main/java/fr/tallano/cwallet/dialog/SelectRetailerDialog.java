/*
 * Shows a two-column grid of retailers to choose from, sliding up from a given offset. newInstance
 * stores whether a retailer is already chosen and the start offset as arguments. onCreate copies
 * the activity's loaded retailers except event ones, and onCreateView builds the grid and decides
 * whether it may be dismissed. A tap posts the retailer's id to the parent fragment manager under
 * selectRetailerResult and closes the dialog.
 */
package fr.tallano.cwallet.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.activity.CWalletActivity;
import fr.tallano.cwallet.adapter.SelectRetailerAdapter;
import fr.tallano.cwallet.cwalletsdk.model.Retailer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SelectRetailerDialog extends DialogFragment {

    public static final String LOG_TAG = "SelectRetailerDialog";

    private static final String ARG_HAS_RETAILER = "hasRetailer";
    private static final String ARG_TRANSLATION_Y = "translationY";

    private List<Retailer> retailers;
    private SelectRetailerAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * The values go into the arguments bundle and not into fields, so they come back with the
     * fragment after it is recreated.
     */
    public static SelectRetailerDialog newInstance(boolean hasRetailer, int translationY) {
        SelectRetailerDialog newInstance = new SelectRetailerDialog();

        Bundle args = new Bundle();
        args.putBoolean(ARG_HAS_RETAILER, hasRetailer);
        args.putInt(ARG_TRANSLATION_Y, translationY);
        newInstance.setArguments(args);

        return newInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The grid shows the retailers loaded at start, event retailers aside.
        retailers = new ArrayList<>();
        // The list is read once, so changes made to it later do not reach this dialog.
        for (Retailer retailer : ((CWalletActivity) requireActivity()).getRetailersViewModel().getRetailers().getValue()) {
            if (!retailer.isEventRetailer()) {
                retailers.add(retailer);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_retailer, container,
                false);
        boolean hasRetailer = requireArguments().getBoolean(ARG_HAS_RETAILER);

        // Without a current retailer, the root takes focus so it receives key events; Back presses
        // are swallowed, and with setCancelable(false) the selector closes only when a retailer is
        // picked.
        if (!hasRetailer) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returns true only for a Back key-down, and every other key or action passes
                    // through.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        recyclerView = rootView.findViewById(R.id.selectRetailerRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        adapter = new SelectRetailerAdapter(retailers, retailer -> {
            // The chosen retailer goes to the fragment that showed the selector, which makes it
            // the current one.
            Bundle result = new Bundle();
            result.putString("retailerId", retailer.getRetailerId());
            // The listener in the parent fragment manager must use this result key and the
            // retailerId field, or it receives nothing.
            getParentFragmentManager().setFragmentResult("selectRetailerResult", result);

            dismiss();
            // The adapter takes a Kotlin lambda returning Unit, so the Java code must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);

        // When hasRetailer is true, an outside touch or Back closes the grid and the current
        // retailer stays as it is.
        setCancelable(hasRetailer);

        // The grid slides up from below the retailer selector.
        rootView.setTranslationY(requireArguments().getInt(ARG_TRANSLATION_Y));
        // The animation runs from the stored offset, for example 300 pixels below, back to the
        // laid-out position with the default duration.
        rootView.animate().translationY(0f).start();

        return rootView;
    }
}
