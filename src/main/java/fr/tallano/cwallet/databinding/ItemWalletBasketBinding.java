/*
 * Binds the item_wallet_basket layout, a FrameLayout entry showing brand, name, packshot image,
 * discount, bonus, expiration and required units. The texts come with their layout or separator
 * views, plus a remove button. Inflation always goes through bind, which finds the thirteen views
 * in a fixed order and stops at the first absent one. The binding does not change after
 * construction, so callers keep it for the life of the inflated tree and read its fields directly.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

/**
 * Typed references to the views of R.layout.item_wallet_basket that have an id. Built only by
 * bind, so every field is non-null.
 */
public final class ItemWalletBasketBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bonus;

  /**
   * Typed as plain View, so any widget with this id satisfies bind.
   */
  @NonNull
  public final View bonusSeparator;

  @NonNull
  public final TextView brand;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView expiration;

  /**
   * The container is bound next to its text view, so a caller can act on the container as a whole
   * and not only on the text.
   */
  @NonNull
  public final LinearLayout expirationLayout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView packshot;

  @NonNull
  public final MaterialButton removeAction;

  @NonNull
  public final TextView requiredUnits;

  @NonNull
  public final LinearLayout requiredUnitsLayout;

  @NonNull
  public final View requiredUnitsSeparator;

  private ItemWalletBasketBinding(@NonNull FrameLayout rootView, @NonNull TextView bonus, @NonNull View bonusSeparator, @NonNull TextView brand, @NonNull TextView discount, @NonNull TextView expiration, @NonNull LinearLayout expirationLayout, @NonNull LinearLayout mainLayout, @NonNull TextView name, @NonNull ImageView packshot, @NonNull MaterialButton removeAction, @NonNull TextView requiredUnits, @NonNull LinearLayout requiredUnitsLayout, @NonNull View requiredUnitsSeparator) {
    this.rootView = rootView;
    this.bonus = bonus;
    this.bonusSeparator = bonusSeparator;
    this.brand = brand;
    this.discount = discount;
    this.expiration = expiration;
    this.expirationLayout = expirationLayout;
    this.mainLayout = mainLayout;
    this.name = name;
    this.packshot = packshot;
    this.removeAction = removeAction;
    this.requiredUnits = requiredUnits;
    this.requiredUnitsLayout = requiredUnitsLayout;
    this.requiredUnitsSeparator = requiredUnitsSeparator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root-level layout_ attributes of the layout have no parent to build
    // params from, so they are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root its layout params and keeps the returned
    // view equal to the layout's root. Adding it afterwards then attaches that same view.
    View root = inflater.inflate(R.layout.item_wallet_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletBasketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // This is a labeled block. Every failed lookup breaks out with id set to the view that was not
    // found, and only the full set reaches the constructor. Lookups follow field order, so with
    // both bonus and name missing the message names bonus.
    missingId: {
      id = R.id.bonus;
      TextView bonus = ViewBindings.findChildViewById(rootView, id);
      if (bonus == null) {
        break missingId;
      }

      id = R.id.bonusSeparator;
      View bonusSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bonusSeparator == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.expiration;
      TextView expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.expirationLayout;
      LinearLayout expirationLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationLayout == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.packshot;
      ImageView packshot = ViewBindings.findChildViewById(rootView, id);
      if (packshot == null) {
        break missingId;
      }

      id = R.id.removeAction;
      // findChildViewById is generic, so the MaterialButton type is checked only by the implicit
      // cast. A view of another class with this id throws ClassCastException.
      MaterialButton removeAction = ViewBindings.findChildViewById(rootView, id);
      if (removeAction == null) {
        break missingId;
      }

      id = R.id.requiredUnits;
      TextView requiredUnits = ViewBindings.findChildViewById(rootView, id);
      if (requiredUnits == null) {
        break missingId;
      }

      id = R.id.requiredUnitsLayout;
      LinearLayout requiredUnitsLayout = ViewBindings.findChildViewById(rootView, id);
      if (requiredUnitsLayout == null) {
        break missingId;
      }

      id = R.id.requiredUnitsSeparator;
      View requiredUnitsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (requiredUnitsSeparator == null) {
        break missingId;
      }

      // rootView is cast, not looked up, so it must itself be the FrameLayout that getRoot's type
      // promises.
      return new ItemWalletBasketBinding((FrameLayout) rootView, bonus, bonusSeparator, brand, discount, expiration, expirationLayout, mainLayout, name, packshot, removeAction, requiredUnits, requiredUnitsLayout, requiredUnitsSeparator);
    }
    // getResourceName returns the full package:id/name form, so the message points at the exact
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
