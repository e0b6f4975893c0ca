/*
 * Binds the view_offer_bonus layout, a LinearLayout root with description, header, title, icon and
 * a header layout. Inflation is always detached first and attached only on request. bind then
 * checks the five ids in field order and either builds the binding or throws, naming the first one
 * that is absent. The fields are final and set once, so the binding reflects the tree as it was at
 * bind time.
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

/**
 * Binding for view_offer_bonus, the content OfferBonusView inflates into itself.
 */
public final class ViewOfferBonusBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView header;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private ViewOfferBonusBinding(@NonNull LinearLayout rootView, @NonNull TextView description,
            @NonNull TextView header, @NonNull LinearLayout headerLayout, @NonNull ImageView icon,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.header = header;
        this.headerLayout = headerLayout;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewOfferBonusBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given layout params
        // derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewOfferBonusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation keeps the root as the returned view, and attaching is a separate step
        // below.
        View root = inflater.inflate(R.layout.view_offer_bonus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewOfferBonusBinding bind(@NonNull View rootView) {
        int id;
        // Leaving the labeled block by break skips the return and reaches the throw with id still
        // set to the failed lookup. For instance, a missing icon leaves id at R.id.icon after
        // description, header and headerLayout were found.
        missingId: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, not looked up, so the layout's top view must be of
            // that type.
            return new ViewOfferBonusBinding((LinearLayout) rootView, description, header,
                    headerLayout, icon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
