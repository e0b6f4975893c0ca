/*
 * Binds the profile-preferences views, which are inflated straight into a caller-supplied parent.
 * The parent then serves as the binding's root. inflate is the only way in that takes a parent,
 * and it requires one. bind then finds the four required children beneath that root, or throws
 * naming the first that is absent.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import fr.tallano.cwallet.R;

public final class ViewProfilePreferencesBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever container the caller passed, not a type
     * fixed by the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View cardsOptDivider;

    @NonNull
    public final LinearLayoutCompat cardsOptLayout;

    @NonNull
    public final MaterialSwitch cardsOptin;

    @NonNull
    public final MaterialSwitch personalisedOffersOptin;

    private ViewProfilePreferencesBinding(@NonNull View rootView,
            @NonNull View cardsOptDivider, @NonNull LinearLayoutCompat cardsOptLayout,
            @NonNull MaterialSwitch cardsOptin, @NonNull MaterialSwitch personalisedOffersOptin) {
        this.rootView = rootView;
        this.cardsOptDivider = cardsOptDivider;
        this.cardsOptLayout = cardsOptLayout;
        this.cardsOptin = cardsOptin;
        this.personalisedOffersOptin = personalisedOffersOptin;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * No attachToParent flag: inflating always adds the layout's views to parent.
     */
    @NonNull
    public static ViewProfilePreferencesBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at runtime, so this check makes a null parent
        // fail with the message parent before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the new views become children of parent.
        inflater.inflate(R.layout.view_profile_preferences, parent);
        // Binds parent, not the inflated layout root, so the lookups below search everything under
        // parent, including views that were there before inflation.
        return bind(parent);
    }

    @NonNull
    public static ViewProfilePreferencesBinding bind(@NonNull View rootView) {
        // Records the ID being sought, so the message can name it if the block exits early.
        int id;
        missingId: {
            id = R.id.cardsOptDivider;
            // A plain View is enough here; findChildViewById returns null if no descendant of
            // rootView has this ID.
            View cardsOptDivider = ViewBindings.findChildViewById(rootView, id);
            if (cardsOptDivider == null) {
                break missingId;
            }

            id = R.id.cardsOptLayout;
            LinearLayoutCompat cardsOptLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardsOptLayout == null) {
                break missingId;
            }

            id = R.id.cardsOptin;
            MaterialSwitch cardsOptin = ViewBindings.findChildViewById(rootView, id);
            if (cardsOptin == null) {
                break missingId;
            }

            id = R.id.personalisedOffersOptin;
            MaterialSwitch personalisedOffersOptin = ViewBindings.findChildViewById(rootView, id);
            if (personalisedOffersOptin == null) {
                break missingId;
            }

            return new ViewProfilePreferencesBinding(rootView, cardsOptDivider, cardsOptLayout,
                    cardsOptin, personalisedOffersOptin);
        }
        // Example: if cardsOptin is absent, id is R.id.cardsOptin and the message ends with a name
        // of the form package:id/cardsOptin.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
