/*
 * Gives final, typed access to the twelve id'd views of R.layout.item_offer_details, including a
 * custom OfferBonusView and a nested RecyclerView. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up each child in a fixed order and either builds the object or
 * throws for the first missing id. Nothing is shared across instances, and fields never change.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.view.misc.OfferBonusView;

/**
 * Binding for item_offer_details, the first row of the offer details list.
 */
public final class ItemOfferDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView aboutDescription;

    @NonNull
    public final LinearLayout aboutLayout;

    @NonNull
    public final View aboutSeparator;

    @NonNull
    public final FrameLayout background;

    /**
     * Assigned from a lookup whose result is cast to OfferBonusView. A view with this id but
     * another class fails in bind with ClassCastException rather than with the missing-view
     * exception.
     */
    @NonNull
    public final OfferBonusView bonusView;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final ImageView offerImage;

    @NonNull
    public final TextView requiredUnits;

    /**
     * Declared as FrameLayout here, whereas ItemOfferHpBinding types a field of the same name as
     * LinearLayout. Each binding follows its own layout.
     */
    @NonNull
    public final FrameLayout requiredUnitsLayout;

    @NonNull
    public final TextView termsDescription;

    @NonNull
    public final LinearLayout termsLayout;

    @NonNull
    public final RecyclerView tutorialRecyclerView;

    /**
     * Private, so only bind creates instances, after confirming all twelve views are present.
     * Fields are set once.
     */
    private ItemOfferDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView aboutDescription, @NonNull LinearLayout aboutLayout,
            @NonNull View aboutSeparator, @NonNull FrameLayout background,
            @NonNull OfferBonusView bonusView, @NonNull TextView discountText,
            @NonNull ImageView offerImage, @NonNull TextView requiredUnits,
            @NonNull FrameLayout requiredUnitsLayout, @NonNull TextView termsDescription,
            @NonNull LinearLayout termsLayout, @NonNull RecyclerView tutorialRecyclerView) {
        this.rootView = rootView;
        this.aboutDescription = aboutDescription;
        this.aboutLayout = aboutLayout;
        this.aboutSeparator = aboutSeparator;
        this.background = background;
        this.bonusView = bonusView;
        this.discountText = discountText;
        this.offerImage = offerImage;
        this.requiredUnits = requiredUnits;
        this.requiredUnitsLayout = requiredUnitsLayout;
        this.termsDescription = termsDescription;
        this.termsLayout = termsLayout;
        this.tutorialRecyclerView = tutorialRecyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOfferDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOfferDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root, not the parent, comes back for bind to
        // search. The parent still supplies matching layout params.
        View root = inflater.inflate(R.layout.item_offer_details, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOfferDetailsBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so after a break it names the view that was not found.
        int id;
        // A break skips the return and reaches the throw below. A normal return needs all twelve
        // lookups to succeed.
        missingId: {
            id = R.id.aboutDescription;
            // Checks run in field order, and the first miss ends them. If termsLayout is missing,
            // the ten views before it are found, id is R.id.termsLayout, and tutorialRecyclerView
            // is never looked up.
            TextView aboutDescription = ViewBindings.findChildViewById(rootView, id);
            if (aboutDescription == null) {
                break missingId;
            }

            id = R.id.aboutLayout;
            LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
            if (aboutLayout == null) {
                break missingId;
            }

            id = R.id.aboutSeparator;
            View aboutSeparator = ViewBindings.findChildViewById(rootView, id);
            if (aboutSeparator == null) {
                break missingId;
            }

            id = R.id.background;
            FrameLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.bonusView;
            OfferBonusView bonusView = ViewBindings.findChildViewById(rootView, id);
            if (bonusView == null) {
                break missingId;
            }

            id = R.id.discountText;
            TextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }

            id = R.id.offerImage;
            ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
            if (offerImage == null) {
                break missingId;
            }

            id = R.id.requiredUnits;
            TextView requiredUnits = ViewBindings.findChildViewById(rootView, id);
            if (requiredUnits == null) {
                break missingId;
            }

            id = R.id.requiredUnitsLayout;
            FrameLayout requiredUnitsLayout = ViewBindings.findChildViewById(rootView, id);
            if (requiredUnitsLayout == null) {
                break missingId;
            }

            id = R.id.termsDescription;
            TextView termsDescription = ViewBindings.findChildViewById(rootView, id);
            if (termsDescription == null) {
                break missingId;
            }

            id = R.id.termsLayout;
            LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
            if (termsLayout == null) {
                break missingId;
            }

            id = R.id.tutorialRecyclerView;
            RecyclerView tutorialRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialRecyclerView == null) {
                break missingId;
            }

            // The cast assumes item_offer_details has a LinearLayout at its top.
            return new ItemOfferDetailsBinding((LinearLayout) rootView, aboutDescription,
                    aboutLayout, aboutSeparator, background, bonusView, discountText, offerImage,
                    requiredUnits, requiredUnitsLayout, termsDescription, termsLayout,
                    tutorialRecyclerView);
        }
        // Resolves the failing id to its full "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as NullPointerException, never as a binding holding a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
