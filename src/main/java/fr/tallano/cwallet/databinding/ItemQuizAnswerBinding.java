/*
 * Gives typed access to the answer text, the card and the check icon of the item_quiz_answer
 * layout. Both inflate overloads end in bind, which looks up each child by id and builds the
 * binding only when all of them are found. Otherwise it throws, naming the first id that is
 * missing. Because the root is itself the card, background and getRoot return the same object, so
 * styling one styles the other.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import fr.tallano.cwallet.R;

/**
 * Binding for item_quiz_answer. The root and background are the same MaterialCardView instance.
 */
public final class ItemQuizAnswerBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView answer;

    @NonNull
    public final MaterialCardView background;

    @NonNull
    public final ImageView checkIcon;

    private ItemQuizAnswerBinding(@NonNull MaterialCardView rootView, @NonNull TextView answer,
            @NonNull MaterialCardView background, @NonNull ImageView checkIcon) {
        this.rootView = rootView;
        this.answer = answer;
        this.background = background;
        this.checkIcon = checkIcon;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemQuizAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuizAnswerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached and added by hand when attachToParent is set, so
        // root is the layout's own top view and not the parent. The parent is still passed so that
        // the root's layout params are built from it.
        View root = inflater.inflate(R.layout.item_quiz_answer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuizAnswerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.answer;
            TextView answer = ViewBindings.findChildViewById(rootView, id);
            if (answer == null) {
                break missingId;
            }

            // There is no lookup here: the card is the root itself, cast directly. A layout whose
            // root is not a MaterialCardView therefore fails with a ClassCastException instead of
            // the missing-id message.
            MaterialCardView background = (MaterialCardView) rootView;

            id = R.id.checkIcon;
            ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
            if (checkIcon == null) {
                break missingId;
            }

            return new ItemQuizAnswerBinding((MaterialCardView) rootView, answer, background,
                    checkIcon);
        }
        // id still holds the lookup that failed, so a missing checkIcon reports the resource name
        // of checkIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
