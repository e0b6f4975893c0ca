/*
 * Binds the tutorial item layout to typed fields. inflate builds the R.layout.item_tutorial tree,
 * then bind searches its children for ten required views in a fixed order. bind either returns a
 * fully populated instance through the private constructor or throws on the first missing ID.
 * Unlike the screen bindings, no field aliases the root: tutorialCard is a separate
 * ConstraintLayout found by ID, while the root is reachable only through getRoot.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

public final class ItemTutorialBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is not exposed as a public field, because no field here is assigned
     * from the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonNext;

    @NonNull
    public final MaterialButton buttonPrevious;

    @NonNull
    public final MaterialButton cancel;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView page;

    @NonNull
    public final TextView title;

    /**
     * Bound to the resource ID tutorial_arrow_1; the field name drops the underscores of that ID,
     * and the same holds for the next two arrows.
     */
    @NonNull
    public final ImageView tutorialArrow1;

    @NonNull
    public final ImageView tutorialArrow2;

    @NonNull
    public final ImageView tutorialArrow3;

    /**
     * Looked up among the root's descendants, so it cannot be the root, even though both are
     * ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout tutorialCard;

    private ItemTutorialBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonNext, @NonNull MaterialButton buttonPrevious,
            @NonNull MaterialButton cancel, @NonNull TextView description, @NonNull TextView page,
            @NonNull TextView title, @NonNull ImageView tutorialArrow1,
            @NonNull ImageView tutorialArrow2, @NonNull ImageView tutorialArrow3,
            @NonNull ConstraintLayout tutorialCard) {
        this.rootView = rootView;
        this.buttonNext = buttonNext;
        this.buttonPrevious = buttonPrevious;
        this.cancel = cancel;
        this.description = description;
        this.page = page;
        this.title = title;
        this.tutorialArrow1 = tutorialArrow1;
        this.tutorialArrow2 = tutorialArrow2;
        this.tutorialArrow3 = tutorialArrow3;
        this.tutorialCard = tutorialCard;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, whatever attachToParent says. addView below does that, so
        // a true flag with a null parent fails at parent.addView.
        View root = inflater.inflate(R.layout.item_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTutorialBinding bind(@NonNull View rootView) {
        // Holds the ID of the view currently being checked, so the code after the block can report
        // exactly which one was not found.
        int id;
        // Each null lookup breaks out of this labeled block to the throw. Falling through to the
        // return requires all ten lookups to succeed.
        missingId: {
            id = R.id.buttonNext;
            // findChildViewById walks the children of rootView and searches each subtree, so a
            // view nested at any depth below the root is found, but the root itself is not.
            MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.buttonPrevious;
            MaterialButton buttonPrevious = ViewBindings.findChildViewById(rootView, id);
            if (buttonPrevious == null) {
                break missingId;
            }

            id = R.id.cancel;
            MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.page;
            TextView page = ViewBindings.findChildViewById(rootView, id);
            if (page == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // IDs are checked in this order. If the three arrows are all absent, the exception
            // names tutorial_arrow_1 and the later two are never tried.
            id = R.id.tutorial_arrow_1;
            ImageView tutorialArrow1 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArrow1 == null) {
                break missingId;
            }

            id = R.id.tutorial_arrow_2;
            ImageView tutorialArrow2 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArrow2 == null) {
                break missingId;
            }

            id = R.id.tutorial_arrow_3;
            ImageView tutorialArrow3 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArrow3 == null) {
                break missingId;
            }

            id = R.id.tutorialCard;
            ConstraintLayout tutorialCard = ViewBindings.findChildViewById(rootView, id);
            if (tutorialCard == null) {
                break missingId;
            }

            // The root cast runs only after every lookup has passed, so a non-ConstraintLayout
            // root shows up as ClassCastException only when all children exist.
            return new ItemTutorialBinding((ConstraintLayout) rootView, buttonNext, buttonPrevious,
                    cancel, description, page, title, tutorialArrow1, tutorialArrow2, tutorialArrow3,
                    tutorialCard);
        }
        // Example: if only page is missing, id equals R.id.page here, and the message ends with a
        // name of the form package:id/page.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
