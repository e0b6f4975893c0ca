/*
 * Binds the activity_main layout to typed fields: inflate builds the view tree, and bind looks up
 * the required children by id. The caller gets one object holding the root and its navigation
 * host, refund button and tab bar. A missing child stops the bind with an exception naming its id
 * instead of leaving a null field.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

@SuppressWarnings("unused")
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout main;

    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public final MaterialButton refundAction;

    @NonNull
    public final LinearLayoutCompat tabBarLayout;

    private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout main,
                                @NonNull FragmentContainerView navHostFragment,
                                @NonNull MaterialButton refundAction,
                                @NonNull LinearLayoutCompat tabBarLayout) {
        this.rootView = rootView;
        this.main = main;
        this.navHostFragment = navHostFragment;
        this.refundAction = refundAction;
        this.tabBarLayout = tabBarLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then calling addView lets the parent supply
        // layout params while the view is attached only once. Passing true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root view is itself the "main" frame, so bind needs a FrameLayout root and
            // throws ClassCastException for any other type.
            FrameLayout main = (FrameLayout) rootView;

            // Ids are checked in a fixed order, and id holds the one being searched. After a
            // break, it names the first missing view.
            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
            if (navHostFragment == null) {
                // Breaking out of the labeled block skips the return and falls through to the
                // exception below.
                break missingId;
            }

            id = R.id.refundAction;
            MaterialButton refundAction = ViewBindings.findChildViewById(rootView, id);
            if (refundAction == null) {
                break missingId;
            }

            id = R.id.tabBarLayout;
            LinearLayoutCompat tabBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabBarLayout == null) {
                break missingId;
            }

            return new ActivityMainBinding((FrameLayout) rootView, main, navHostFragment,
                    refundAction, tabBarLayout);
        }
        // The message carries the full resource name, e.g. "fr.tallano.cwallet:id/tabBarLayout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
