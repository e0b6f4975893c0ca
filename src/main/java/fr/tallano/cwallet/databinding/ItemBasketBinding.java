/*
 * Gives final, typed access to the ten id'd views of R.layout.item_basket. The inflate overloads
 * inflate the layout and hand the root to bind. bind checks each child in a fixed order and either
 * builds the object or throws for the first id it cannot find. Instances share no state and never
 * change once built.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.tallano.cwallet.R;

/**
 * Typed references to the views of R.layout.item_basket that have an id. Built only by bind, so
 * every field is non-null.
 */
public final class ItemBasketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bonus;

  /**
   * Typed as plain View, so any kind of view with this id satisfies the lookup. The same holds for
   * requiredUnitsSeparator.
   */
  @NonNull
  public final View bonusSeparator;

  @NonNull
  public final TextView brand;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView isVerified;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView packshot;

  @NonNull
  public final TextView requiredUnits;

  @NonNull
  public final LinearLayout requiredUnitsLayout;

  @NonNull
  public final View requiredUnitsSeparator;

  /**
   * Only bind calls this, after every argument has been found non-null. Each field is set once.
   */
  private ItemBasketBinding(@NonNull LinearLayout rootView, @NonNull TextView bonus, @NonNull View bonusSeparator, @NonNull TextView brand, @NonNull TextView discount, @NonNull TextView isVerified, @NonNull TextView name, @NonNull ImageView packshot, @NonNull TextView requiredUnits, @NonNull LinearLayout requiredUnitsLayout, @NonNull View requiredUnitsSeparator) {
    this.rootView = rootView;
    this.bonus = bonus;
    this.bonusSeparator = bonusSeparator;
    this.brand = brand;
    this.discount = discount;
    this.isVerified = isVerified;
    this.name = name;
    this.packshot = packshot;
    this.requiredUnits = requiredUnits;
    this.requiredUnitsLayout = requiredUnitsLayout;
    this.requiredUnitsSeparator = requiredUnitsSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so LayoutInflater returns the layout root for bind, not the parent.
    // The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_basket, parent, false);
    // attachToParent true needs a non-null parent, since parent.addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBasketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break lands after this block at the throw. The return inside is reached only when all
    // ten views exist.
    missingId: {
      id = R.id.bonus;
      // The order of these checks decides which id is reported. If packshot and requiredUnits are
      // both missing, the search stops at packshot, and the message names only packshot.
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

      id = R.id.isVerified;
      TextView isVerified = ViewBindings.findChildViewById(rootView, id);
      if (isVerified == null) {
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

      // The cast assumes item_basket has a LinearLayout as its root.
      return new ItemBasketBinding((LinearLayout) rootView, bonus, bonusSeparator, brand, discount, isVerified, name, packshot, requiredUnits, requiredUnitsLayout, requiredUnitsSeparator);
    }
    // The message carries the full "package:type/entry" name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
