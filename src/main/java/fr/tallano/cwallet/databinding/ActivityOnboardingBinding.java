/*
 * View binding for the onboarding layout. inflate creates the view tree. bind looks up the two
 * next buttons, the skip button, the page indicator and the pager by id, stopping at the first one
 * missing.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;
import fr.tallano.cwallet.componentview.PageControlView;

/**
 * Typed references to the views of R.layout.activity_onboarding that have an id. main and the
 * root are the same ConstraintLayout.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton nextPageButton;

  @NonNull
  public final PageControlView pageControlView;

  @NonNull
  public final ViewPager2 pagerView;

  @NonNull
  public final MaterialButton skipButton;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton nextPageButton, @NonNull PageControlView pageControlView,
      @NonNull ViewPager2 pagerView, @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.main = main;
    this.nextButton = nextButton;
    this.nextPageButton = nextPageButton;
    this.pageControlView = pageControlView;
    this.pagerView = pagerView;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller adds getRoot to its own view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself. Adding it to parent is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves the id of the missing view for the message
    // below.
    missingId: {
      // main needs no lookup: it is the root itself cast to ConstraintLayout. The cast throws
      // ClassCastException if the root is another type.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Views are looked up in field order, and the first missing one ends the search, so only
      // that id is reported.
      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextPageButton;
      MaterialButton nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

      id = R.id.pageControlView;
      PageControlView pageControlView = ViewBindings.findChildViewById(rootView, id);
      if (pageControlView == null) {
        break missingId;
      }

      id = R.id.pagerView;
      ViewPager2 pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new ActivityOnboardingBinding((ConstraintLayout) rootView, main, nextButton,
          nextPageButton, pageControlView, pagerView, skipButton);
    }
    // Turns the failing id into its resource name, so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
