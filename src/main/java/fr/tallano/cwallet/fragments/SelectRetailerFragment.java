package fr.tallano.cwallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.tallano.couponnetwork.cwallet.sdk.CWalletException;
import fr.tallano.couponnetwork.cwallet.sdk.CwalletFrSDK;
import fr.tallano.couponnetwork.cwallet.sdk.logic.retailers.listeners.FindAllRetailersListener;
import fr.tallano.couponnetwork.cwallet.sdk.model.Retailer;
import fr.tallano.couponnetwork.cwallet.sdk.model.Retailers;
import fr.tallano.cwallet.CwalletApplication;
import fr.tallano.cwallet.R;
import fr.tallano.cwallet.activity.CwalletActivity;
import fr.tallano.cwallet.adapters.retailers.SelectRetailerAdapter;
import fr.tallano.cwallet.listeners.OnRetailerSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectRetailerFragment extends DialogFragment implements FindAllRetailersListener {

    public static final String LOG_TAG = "SelectRetailerFragment";

    public static final String FRAGMENT_TAG = "selectRetailer";

    /**
     * Only newInstance creates this list; it is not kept in the arguments, so a system-recreated
     * instance has it null.
     */
    private List<OnRetailerSelectedListener> listeners;

    private Retailers retailers;
    private SelectRetailerAdapter adapter;

    private GridView gridView;

    public static SelectRetailerFragment newInstance(OnRetailerSelectedListener listener) {
        SelectRetailerFragment newInstance = new SelectRetailerFragment();

        newInstance.listeners = new ArrayList<>();
        newInstance.listeners.add(listener);

        return newInstance;
    }

    public static void showRetailerSelector(FragmentActivity activity, OnRetailerSelectedListener listener) {

        final FragmentActivity myActivity = activity;

        // Posted to the main looper so this can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager supportFragmentManager = myActivity.getSupportFragmentManager();
                // A new selector is added unless a visible one already holds the tag.
                if (supportFragmentManager.getFragments().size() <= 0 || !(supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) instanceof SelectRetailerFragment) || !supportFragmentManager.findFragmentByTag(FRAGMENT_TAG).isVisible()) {
                    final Fragment newFragment = SelectRetailerFragment.newInstance(listener);
                    final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(android.R.id.content, newFragment, SelectRetailerFragment.FRAGMENT_TAG);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) instanceof SelectRetailerFragment || supportFragmentManager.findFragmentByTag(FRAGMENT_TAG).isVisible()) {
                    ((SelectRetailerFragment) supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)).listeners.add(listener);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The grid starts empty and fills only when findAllRetailers succeeds.
        retailers = new Retailers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_retailer, container,
                false);

        // The root takes focus so it receives key events; Back presses are swallowed, and with
        // setCancelable(false) the selector closes only when a retailer is picked.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.selectRetailerGridView);

        adapter = new SelectRetailerAdapter((CwalletActivity) getActivity(), retailers);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Remember the chosen retailer
                CwalletApplication.getInstance().setCurrentRetailer((Retailer) retailers.get(position));

                // Firebase log
                final Bundle bundle = new Bundle();
                // position indexes this.retailers, the same list the adapter displays.
                bundle.putString(getString(R.string.firebase_params_retailer), ((Retailer) retailers.get(position)).getName());
                CwalletApplication.getInstance().gaTracker.trackFirebaseEvent(getString(R.string.firebase_event_retailer), bundle);

                // Listeners are called after the current retailer is stored, so they can read it
                // from the application.
                for (OnRetailerSelectedListener l : listeners) {
                    l.onRetailerSelected((Retailer) retailers.get(position));
                }

                dismiss();
            }
        });

        setCancelable(false);

        // A fresh fetch starts each time the view is created; the result comes back to this
        // fragment.
        CwalletFrSDK.with(CwalletApplication.getInstance()).findAllRetailers(this);

        return rootView;
    }

    @Override
    public void onFindAllRetailersSucceed(Retailers retailers) {
        // The application keeps the full response, but the grid shows only what
        // getAvailableRetailers returns.
        CwalletApplication.getInstance().setRetailers(retailers);

        // The list is refilled in place because the adapter holds this same instance; assigning a
        // new list would leave the adapter showing the old one.
        this.retailers.clear();
        this.retailers.addAll(CwalletApplication.getInstance().getAvailableRetailers());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFindAllRetailersFailed(Retailers retailers, CWalletException e) {
        // A failed fetch is only logged; the grid keeps its current contents and nothing retries.
        Log.e(LOG_TAG, "onFindAllRetailersFailed: " + e);
    }
}
