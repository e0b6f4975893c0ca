/*
 * Gives final, typed access to the nine id'd views of R.layout.item_offer_hp, among them a custom
 * OfferStateView. The inflate overloads inflate the layout and pass its root to bind. bind checks
 * every child in a fixed order and either builds the object or throws, naming the first absent id.
 * Instances hold only these references and never change.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.view.offers.OfferStateView;

/**
 * Binding for item_offer_hp, the offer row of the offers list and of the related offers.
 */
public final class ItemOfferHpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView bonus;

    @NonNull
    public final View bonusSeparator;

    @NonNull
    public final TextView brand;

    @NonNull
    public final TextView discount;

    @NonNull
    public final TextView name;

    @NonNull
    public final ImageView packshot;

    @NonNull
    public final TextView requiredUnits;

    @NonNull
    public final LinearLayout requiredUnitsLayout;

    @NonNull
    public final OfferStateView stateView;

    /**
     * Reachable only through bind, which has already found every argument. Each field is set once.
     */
    private ItemOfferHpBinding(@NonNull LinearLayout rootView, @NonNull TextView bonus,
            @NonNull View bonusSeparator, @NonNull TextView brand, @NonNull TextView discount,
            @NonNull TextView name, @NonNull ImageView packshot, @NonNull TextView requiredUnits,
            @NonNull LinearLayout requiredUnitsLayout, @NonNull OfferStateView stateView) {
        this.rootView = rootView;
        this.bonus = bonus;
        this.bonusSeparator = bonusSeparator;
        this.brand = brand;
        this.discount = discount;
        this.name = name;
        this.packshot = packshot;
        this.requiredUnits = requiredUnits;
        this.requiredUnitsLayout = requiredUnitsLayout;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOfferHpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOfferHpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so LayoutInflater returns the layout root rather than the
        // parent, and bind searches the right view.
        View root = inflater.inflate(R.layout.item_offer_hp, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOfferHpBinding bind(@NonNull View rootView) {
        int id;
        // A break jumps past the return to the throw after the block. Only a full run of nine
        // successful lookups returns.
        missingId: {
            id = R.id.bonus;
            // The first missing view stops the search. If discount is absent, bonus,
            // bonusSeparator and brand are found, id is R.id.discount, and the remaining five are
            // never checked.
            TextView bonus = ViewBindings.findChildViewById(rootView, id);
            if (bonus == null) {
                break missingId;
            }

            id = R.id.bonusSeparator;
            View bonusSeparator = ViewBindings.findChildViewById(rootView, id);
            if (bonusSeparator == null) {
                break missingId;
            }

            id = R.id.brand;
            TextView brand = ViewBindings.findChildViewById(rootView, id);
            if (brand == null) {
                break missingId;
            }

            id = R.id.discount;
            TextView discount = ViewBindings.findChildViewById(rootView, id);
            if (discount == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.packshot;
            ImageView packshot = ViewBindings.findChildViewById(rootView, id);
            if (packshot == null) {
                break missingId;
            }

            id = R.id.requiredUnits;
            TextView requiredUnits = ViewBindings.findChildViewById(rootView, id);
            if (requiredUnits == null) {
                break missingId;
            }

            id = R.id.requiredUnitsLayout;
            LinearLayout requiredUnitsLayout = ViewBindings.findChildViewById(rootView, id);
            if (requiredUnitsLayout == null) {
                break missingId;
            }

            id = R.id.stateView;
            OfferStateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            // The cast assumes item_offer_hp has a LinearLayout as its root.
            return new ItemOfferHpBinding((LinearLayout) rootView, bonus, bonusSeparator, brand,
                    discount, name, packshot, requiredUnits, requiredUnitsLayout, stateView);
        }
        // Converts the failing id into its full resource name, so the message reads by name rather
        // than by number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is thrown as NullPointerException, which callers catching a
        // specific exception type need to expect.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
