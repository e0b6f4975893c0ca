/*
 * Wraps a layout with no id'd children, so bind checks only that the root is non-null and is a
 * TextView.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.tallano.cwallet.R;

/**
 * Binding of R.layout.item_basket_header, whose root is the header's only view, a TextView.
 */
public final class ItemBasketHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemBasketHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBasketHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBasketHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the TextView itself, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.item_basket_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBasketHeaderBinding bind(@NonNull View rootView) {
    // No child lookups run here, and casting null succeeds in Java. Without this check, a null
    // root would yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a TextView fails here with ClassCastException.
    return new ItemBasketHeaderBinding((TextView) rootView);
  }
}
