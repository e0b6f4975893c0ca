/*
 * Binds the payment-methods screen layout to typed fields. The single-argument inflate delegates
 * to the three-argument one, which builds the tree from R.layout.fragment_payment_methods and
 * passes its root to bind. bind looks up each required child by ID, then hands them all to the
 * private constructor. If any child is absent, bind throws before an instance exists, so a
 * returned binding always has every field set. The root must be a ConstraintLayout, and the main
 * field refers to that same root object.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.view.payment.BankAccountView;
import fr.tallano.cwallet.view.payment.PaypalAccountView;

public final class FragmentPaymentMethodsBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the same object as main, because both come from rootView in
     * bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final BankAccountView bankAccountView;

    /**
     * This is the root itself, not a child. bind casts it from rootView instead of searching,
     * since the child lookup never tests the root.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final LinearLayoutCompat paymentMethodsLayout;

    @NonNull
    public final ScrollView paymentMethodsScrollView;

    @NonNull
    public final PaypalAccountView paypalView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private FragmentPaymentMethodsBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton backButton, @NonNull BankAccountView bankAccountView,
            @NonNull ConstraintLayout main, @NonNull LinearLayoutCompat paymentMethodsLayout,
            @NonNull ScrollView paymentMethodsScrollView, @NonNull PaypalAccountView paypalView,
            @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bankAccountView = bankAccountView;
        this.main = main;
        this.paymentMethodsLayout = paymentMethodsLayout;
        this.paymentMethodsScrollView = paymentMethodsScrollView;
        this.paypalView = paypalView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent with attachToParent false gives a detached tree. The layout's root-level
        // layout params then have no container to be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false, so the inflater never attaches. Attaching is done only by addView
        // below, which means parent must be non-null whenever attachToParent is true. Passing
        // parent still lets layout params be built for that container type.
        View root = inflater.inflate(R.layout.fragment_payment_methods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPaymentMethodsBinding bind(@NonNull View rootView) {
        // id is set just before each lookup. When the block is left early it still names the view
        // that was not found, which the message after the block needs.
        int id;
        // Labeled block: each failed lookup breaks to the throw after it, and only a pass with
        // every view found reaches the return.
        missingId: {
            id = R.id.backButton;
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants, but not rootView itself. It returns null when no view carries the ID.
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.bankAccountView;
            BankAccountView bankAccountView = ViewBindings.findChildViewById(rootView, id);
            if (bankAccountView == null) {
                break missingId;
            }

            // No lookup and no check: casting throws ClassCastException if the inflated root is
            // not a ConstraintLayout.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.paymentMethodsLayout;
            LinearLayoutCompat paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodsLayout == null) {
                break missingId;
            }

            id = R.id.paymentMethodsScrollView;
            ScrollView paymentMethodsScrollView = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodsScrollView == null) {
                break missingId;
            }

            id = R.id.paypalView;
            PaypalAccountView paypalView = ViewBindings.findChildViewById(rootView, id);
            if (paypalView == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new FragmentPaymentMethodsBinding((ConstraintLayout) rootView, backButton,
                    bankAccountView, main, paymentMethodsLayout, paymentMethodsScrollView,
                    paypalView, subtitle, title);
        }
        // Example: backButton is found but bankAccountView is not, so id still holds
        // R.id.bankAccountView. getResourceName then yields a name of the form
        // package:id/bankAccountView for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException carrying the resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
