/*
 * Binds the tab bar layout, whose root is a MotionLayout, to typed fields. inflate builds the
 * R.layout.view_tabbar tree and passes its root to bind. bind searches the root's children for
 * eleven required views in a fixed order, casts the root itself for the motionLayout field, and
 * passes all twelve views to the private constructor. Any missing ID stops the process with an
 * exception naming it, so a returned binding has every field set.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tallano.cwallet.R;

public final class ViewTabbarBinding implements ViewBinding {
    /**
     * getRoot returns this; it is the same object as the public motionLayout field.
     */
    @NonNull
    private final MotionLayout rootView;

    @NonNull
    public final AppCompatImageView bkgCenter;

    @NonNull
    public final AppCompatImageView bkgLeft;

    @NonNull
    public final AppCompatImageView bkgRight;

    @NonNull
    public final LinearLayoutCompat challengesTab;

    @NonNull
    public final LinearLayoutCompat gamesTab;

    /**
     * Guidelines are views in the tree, so they are looked up by ID like the rest and must be
     * present.
     */
    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    /**
     * A FrameLayout child found by ID. indicatorIcon is looked up separately, so it may sit inside
     * this view or elsewhere under the root.
     */
    @NonNull
    public final FrameLayout indicator;

    @NonNull
    public final AppCompatImageView indicatorIcon;

    @NonNull
    public final LinearLayoutCompat loyaltyCardsTab;

    /**
     * Assigned from rootView by cast in bind, never found by search, since the child lookup does
     * not test the root.
     */
    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final LinearLayoutCompat offersTab;

    private ViewTabbarBinding(@NonNull MotionLayout rootView,
            @NonNull AppCompatImageView bkgCenter, @NonNull AppCompatImageView bkgLeft,
            @NonNull AppCompatImageView bkgRight, @NonNull LinearLayoutCompat challengesTab,
            @NonNull LinearLayoutCompat gamesTab, @NonNull Guideline guidelineEnd,
            @NonNull Guideline guidelineStart, @NonNull FrameLayout indicator,
            @NonNull AppCompatImageView indicatorIcon,
            @NonNull LinearLayoutCompat loyaltyCardsTab, @NonNull MotionLayout motionLayout,
            @NonNull LinearLayoutCompat offersTab) {
        this.rootView = rootView;
        this.bkgCenter = bkgCenter;
        this.bkgLeft = bkgLeft;
        this.bkgRight = bkgRight;
        this.challengesTab = challengesTab;
        this.gamesTab = gamesTab;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.indicator = indicator;
        this.indicatorIcon = indicatorIcon;
        this.loyaltyCardsTab = loyaltyCardsTab;
        this.motionLayout = motionLayout;
        this.offersTab = offersTab;
    }

    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTabbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached tree, so the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTabbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment never happens inside the inflater. With attachToParent true, parent.addView
        // attaches the root afterwards, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.view_tabbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTabbarBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the message after the labeled block names the view
        // that was missing.
        int id;
        // Labeled block: any failed lookup breaks straight to the throw, skipping the constructor
        // call.
        missingId: {
            id = R.id.bkgCenter;
            // ViewBindings.findChildViewById iterates the root's direct children and searches each
            // subtree, returning null when the ID is found in none of them.
            AppCompatImageView bkgCenter = ViewBindings.findChildViewById(rootView, id);
            if (bkgCenter == null) {
                break missingId;
            }

            id = R.id.bkgLeft;
            AppCompatImageView bkgLeft = ViewBindings.findChildViewById(rootView, id);
            if (bkgLeft == null) {
                break missingId;
            }

            id = R.id.bkgRight;
            AppCompatImageView bkgRight = ViewBindings.findChildViewById(rootView, id);
            if (bkgRight == null) {
                break missingId;
            }

            id = R.id.challengesTab;
            LinearLayoutCompat challengesTab = ViewBindings.findChildViewById(rootView, id);
            if (challengesTab == null) {
                break missingId;
            }

            id = R.id.gamesTab;
            LinearLayoutCompat gamesTab = ViewBindings.findChildViewById(rootView, id);
            if (gamesTab == null) {
                break missingId;
            }

            // Order matters for error reporting. With both guidelines missing, guidelineEnd is
            // named because it is checked first.
            id = R.id.guidelineEnd;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.indicator;
            FrameLayout indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.indicatorIcon;
            AppCompatImageView indicatorIcon = ViewBindings.findChildViewById(rootView, id);
            if (indicatorIcon == null) {
                break missingId;
            }

            id = R.id.loyaltyCardsTab;
            LinearLayoutCompat loyaltyCardsTab = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyCardsTab == null) {
                break missingId;
            }

            // The cast sits between the lookups. If the root is not a MotionLayout,
            // ClassCastException arises here, after the tab lookups have already passed and before
            // offersTab is checked.
            MotionLayout motionLayout = (MotionLayout) rootView;

            id = R.id.offersTab;
            LinearLayoutCompat offersTab = ViewBindings.findChildViewById(rootView, id);
            if (offersTab == null) {
                break missingId;
            }

            // rootView is cast again for the root field, so rootView and motionLayout end up as
            // one object.
            return new ViewTabbarBinding((MotionLayout) rootView, bkgCenter, bkgLeft, bkgRight,
                    challengesTab, gamesTab, guidelineEnd, guidelineStart, indicator, indicatorIcon,
                    loyaltyCardsTab, motionLayout, offersTab);
        }
        // getResourceName converts the failing int ID into a package:type/entry name. For example,
        // a missing offersTab yields a name of the form package:id/offersTab.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException carrying that name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
