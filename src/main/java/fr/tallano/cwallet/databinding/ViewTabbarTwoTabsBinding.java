/*
 * Binds the views of the view_tabbar_two_tabs layout, whose root is a MotionLayout, to typed
 * fields so callers reach the tab containers, background images, guidelines and indicator without
 * repeated lookups. Both inflate overloads build the view hierarchy and pass its root to bind.
 * bind looks up every required child by ID and either builds the binding or throws, naming the
 * first ID it could not find. Fields are set once in the private constructor and never change
 * afterwards.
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

public final class ViewTabbarTwoTabsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to MotionLayout, so a root of
   * another type fails with a ClassCastException instead of the missing-view error.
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

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final FrameLayout indicator;

  @NonNull
  public final AppCompatImageView indicatorIcon;

  @NonNull
  public final LinearLayoutCompat loyaltyCardsTab;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayoutCompat offersTab;

  private ViewTabbarTwoTabsBinding(@NonNull MotionLayout rootView,
      @NonNull AppCompatImageView bkgCenter, @NonNull AppCompatImageView bkgLeft,
      @NonNull AppCompatImageView bkgRight, @NonNull LinearLayoutCompat challengesTab,
      @NonNull LinearLayoutCompat gamesTab, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull FrameLayout indicator,
      @NonNull AppCompatImageView indicatorIcon, @NonNull LinearLayoutCompat loyaltyCardsTab,
      @NonNull MotionLayout motionLayout, @NonNull LinearLayoutCompat offersTab) {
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
  public static ViewTabbarTwoTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and the caller
    // must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTabbarTwoTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches on its own; parent still supplies layout params
    // for the root, and attaching happens below only when asked, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.view_tabbar_two_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabbarTwoTabsBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, when a check breaks out of the labeled block, it
    // still names the view that was missing; the label lets every failed check jump straight to
    // the error at the end without nested ifs.
    int id;
    missingId: {
      id = R.id.bkgCenter;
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

      // Taken by cast because the root itself is the MotionLayout; since this runs before the
      // offersTab lookup, a root of the wrong type fails here even when offersTab exists.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.offersTab;
      LinearLayoutCompat offersTab = ViewBindings.findChildViewById(rootView, id);
      if (offersTab == null) {
        break missingId;
      }

      // Reached only when all eleven child lookups returned a view, so every field passed here is
      // non-null.
      return new ViewTabbarTwoTabsBinding((MotionLayout) rootView, bkgCenter, bkgLeft, bkgRight,
          challengesTab, gamesTab, guidelineEnd, guidelineStart, indicator, indicatorIcon,
          loyaltyCardsTab, motionLayout, offersTab);
    }
    // Example: if bkgLeft is absent, id still holds R.id.bkgLeft, so the message ends with that
    // ID's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
