/*
 * Binds the bonus-quiz screen layout to typed fields. Either inflate overload ends in bind, which
 * looks up each required child of the R.layout.fragment_quiz_bonus tree by ID and builds an
 * immutable instance through the private constructor. Lookups run in a fixed order and stop at the
 * first absent view, which raises an exception naming that ID. The root must be a FrameLayout,
 * exposed both by getRoot and as main.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

public final class FragmentQuizBonusBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    /**
     * A child FrameLayout found by ID, distinct from the root FrameLayout held in main.
     */
    @NonNull
    public final FrameLayout background;

    @NonNull
    public final TextView descriptionBody;

    @NonNull
    public final TextView descriptionTitle;

    /**
     * The same object as rootView; bind assigns it by cast, not by search.
     */
    @NonNull
    public final FrameLayout main;

    @NonNull
    public final TextView question;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton validateButton;

    private FragmentQuizBonusBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton backButton, @NonNull FrameLayout background,
            @NonNull TextView descriptionBody, @NonNull TextView descriptionTitle,
            @NonNull FrameLayout main, @NonNull TextView question,
            @NonNull RecyclerView recyclerView, @NonNull TextView title,
            @NonNull MaterialButton validateButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.background = background;
        this.descriptionBody = descriptionBody;
        this.descriptionTitle = descriptionTitle;
        this.main = main;
        this.question = question;
        this.recyclerView = recyclerView;
        this.title = title;
        this.validateButton = validateButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuizBonusBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the caller must place the returned root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuizBonusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument keeps the inflater from attaching. When attachToParent is true,
        // parent.addView attaches instead, so parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_quiz_bonus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuizBonusBinding bind(@NonNull View rootView) {
        // id tracks the ID under test so the code after the labeled block can name whichever view
        // was missing.
        int id;
        missingId: {
            id = R.id.backButton;
            // Only the children of rootView and their descendants are searched; a null result
            // means the ID is absent from that subtree.
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.background;
            FrameLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.descriptionBody;
            TextView descriptionBody = ViewBindings.findChildViewById(rootView, id);
            if (descriptionBody == null) {
                break missingId;
            }

            id = R.id.descriptionTitle;
            TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTitle == null) {
                break missingId;
            }

            // The root is taken by cast because the child search skips it. A non-FrameLayout root
            // raises ClassCastException here.
            FrameLayout main = (FrameLayout) rootView;

            // The order of checks decides which ID is reported. If both question and title were
            // missing, question is named because it is checked first.
            id = R.id.question;
            TextView question = ViewBindings.findChildViewById(rootView, id);
            if (question == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.validateButton;
            MaterialButton validateButton = ViewBindings.findChildViewById(rootView, id);
            if (validateButton == null) {
                break missingId;
            }

            return new FragmentQuizBonusBinding((FrameLayout) rootView, backButton, background,
                    descriptionBody, descriptionTitle, main, question, recyclerView, title,
                    validateButton);
        }
        // getResourceName turns the int ID into a readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException, so a layout lacking any of the eight
        // looked-up views cannot produce a binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
