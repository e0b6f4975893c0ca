/*
 * Holds final, typed references to the views in R.layout.fragment_offers that have an id, so
 * callers can reach them without repeated findViewById calls. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up each required child in a fixed order. It then
 * either builds an instance through the private constructor or throws, naming the first id it
 * could not find. A built instance never changes, and its fields are only read.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

/**
 * Binding for fragment_offers: the collapsible header above the offers list.
 */
public final class FragmentOffersBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton accountAction;

    @NonNull
    public final MaterialButton buttonScan;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final LinearLayout headerCollapsible;

    @NonNull
    public final LinearLayout headerFixed;

    @NonNull
    public final FrameLayout recyclerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EditText searchInputText;

    @NonNull
    public final TextView selectRetailerView;

    @NonNull
    public final MaterialButton walletAction;

    /**
     * Private, so every instance comes from bind, which has already checked that each argument is
     * non-null. Each field is assigned once here and never reassigned.
     */
    private FragmentOffersBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton accountAction, @NonNull MaterialButton buttonScan,
            @NonNull LinearLayout header, @NonNull LinearLayout headerCollapsible,
            @NonNull LinearLayout headerFixed, @NonNull FrameLayout recyclerLayout,
            @NonNull RecyclerView recyclerView, @NonNull EditText searchInputText,
            @NonNull TextView selectRetailerView, @NonNull MaterialButton walletAction) {
        this.rootView = rootView;
        this.accountAction = accountAction;
        this.buttonScan = buttonScan;
        this.header = header;
        this.headerCollapsible = headerCollapsible;
        this.headerFixed = headerFixed;
        this.recyclerLayout = recyclerLayout;
        this.recyclerView = recyclerView;
        this.searchInputText = searchInputText;
        this.selectRetailerView = selectRetailerView;
        this.walletAction = walletAction;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's XML layout params are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, because with true LayoutInflater returns the parent
        // rather than the layout root, and bind would search the wrong view. The parent is still
        // passed so the root receives layout params that match it.
        View root = inflater.inflate(R.layout.fragment_offers, parent, false);
        // Attaching is done by hand after inflation. attachToParent true requires a non-null
        // parent, since parent.addView is called directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOffersBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup, so after a break it still holds the id that was not
        // found.
        int id;
        // A break out of this labeled block skips the return and falls through to the throw below.
        // The only normal exit is the return, reached after all ten lookups succeed.
        missingId: {
            id = R.id.accountAction;
            // Checking stops at the first absent view. For example, if searchInputText is missing,
            // the seven earlier lookups succeed, id ends as R.id.searchInputText, and
            // selectRetailerView and walletAction are never looked up.
            MaterialButton accountAction = ViewBindings.findChildViewById(rootView, id);
            if (accountAction == null) {
                break missingId;
            }

            id = R.id.buttonScan;
            MaterialButton buttonScan = ViewBindings.findChildViewById(rootView, id);
            if (buttonScan == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headerCollapsible;
            LinearLayout headerCollapsible = ViewBindings.findChildViewById(rootView, id);
            if (headerCollapsible == null) {
                break missingId;
            }

            id = R.id.headerFixed;
            LinearLayout headerFixed = ViewBindings.findChildViewById(rootView, id);
            if (headerFixed == null) {
                break missingId;
            }

            id = R.id.recyclerLayout;
            FrameLayout recyclerLayout = ViewBindings.findChildViewById(rootView, id);
            if (recyclerLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.searchInputText;
            EditText searchInputText = ViewBindings.findChildViewById(rootView, id);
            if (searchInputText == null) {
                break missingId;
            }

            id = R.id.selectRetailerView;
            TextView selectRetailerView = ViewBindings.findChildViewById(rootView, id);
            if (selectRetailerView == null) {
                break missingId;
            }

            id = R.id.walletAction;
            MaterialButton walletAction = ViewBindings.findChildViewById(rootView, id);
            if (walletAction == null) {
                break missingId;
            }

            // The cast assumes the top of fragment_offers is a FrameLayout. Every child passed
            // here is already known to be non-null.
            return new FragmentOffersBinding((FrameLayout) rootView, accountAction, buttonScan,
                    header, headerCollapsible, headerFixed, recyclerLayout, recyclerView,
                    searchInputText, selectRetailerView, walletAction);
        }
        // getResourceName gives the full "package:type/entry" name, so the message ends in
        // ":id/searchInputText" rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view surfaces as NullPointerException, which matters to any caller
        // that catches a specific exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
