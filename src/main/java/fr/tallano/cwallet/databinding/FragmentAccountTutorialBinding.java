/*
 * View binding for the account tutorial fragment's layout. bind finds the back button, the page
 * indicator and the pager by id under the root and wraps them, throwing on the first one missing.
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
 * Typed references to the views of R.layout.fragment_account_tutorial that have an id. Built only
 * by bind, so every field is non-null.
 */
public final class FragmentAccountTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final PageControlView pageControlView;

  @NonNull
  public final ViewPager2 pagerView;

  private FragmentAccountTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull PageControlView pageControlView,
      @NonNull ViewPager2 pagerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.pageControlView = pageControlView;
    this.pagerView = pagerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_account_tutorial, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving the block by break skips the return and falls through to the error path, with the id
    // of the failed lookup.
    missingId: {
      // The order of lookups decides which id is reported when several views are missing.
      // backButton is checked first.
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new FragmentAccountTutorialBinding((ConstraintLayout) rootView, backButton,
          pageControlView, pagerView);
    }
    // Reached only through a break. The resource name, not the raw int, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
