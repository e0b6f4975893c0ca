/*
 * Gives final, typed access to the views in R.layout.fragment_receipts_sent that have an id. The
 * inflate overloads inflate the layout and hand its root to bind. bind checks ten children in a
 * fixed order and builds the object only when all are present. Otherwise it throws, naming the
 * first missing id. Nothing is shared between instances, and nothing changes after construction.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import fr.tallano.cwallet.R;

/**
 * Typed references to the views of R.layout.fragment_receipts_sent that have an id. Built only
 * by bind, so every field is non-null.
 */
public final class FragmentReceiptsSentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final MaterialButton homeButton;

  @NonNull
  public final MaterialButton managePaymentMethod;

  @NonNull
  public final TextView paymentDetails;

  @NonNull
  public final TextView step0;

  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView step2;

  @NonNull
  public final FrameLayout step2Layout;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton walletButton;

  /**
   * Reachable only from bind, which passes views it has already found non-null. Fields are set
   * once and stay fixed.
   */
  private FragmentReceiptsSentBinding(@NonNull ScrollView rootView, @NonNull MaterialButton closeButton, @NonNull MaterialButton homeButton, @NonNull MaterialButton managePaymentMethod, @NonNull TextView paymentDetails, @NonNull TextView step0, @NonNull TextView step1, @NonNull TextView step2, @NonNull FrameLayout step2Layout, @NonNull TextView title, @NonNull MaterialButton walletButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.homeButton = homeButton;
    this.managePaymentMethod = managePaymentMethod;
    this.paymentDetails = paymentDetails;
    this.step0 = step0;
    this.step1 = step1;
    this.step2 = step2;
    this.step2Layout = step2Layout;
    this.title = title;
    this.walletButton = walletButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiptsSentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's XML layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiptsSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater returning the layout root rather than the parent, which
    // is the view bind must search. Passing parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.fragment_receipts_sent, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiptsSentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw below. Only a run with every view found returns
    // normally.
    missingId: {
      id = R.id.closeButton;
      // Views are checked in this order, and the first miss ends the search. If title is missing,
      // closeButton through step2Layout are found, id ends as R.id.title, and walletButton is
      // never looked up.
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.homeButton;
      MaterialButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.managePaymentMethod;
      MaterialButton managePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (managePaymentMethod == null) {
        break missingId;
      }

      id = R.id.paymentDetails;
      TextView paymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetails == null) {
        break missingId;
      }

      id = R.id.step0;
      TextView step0 = ViewBindings.findChildViewById(rootView, id);
      if (step0 == null) {
        break missingId;
      }

      id = R.id.step1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step2Layout;
      FrameLayout step2Layout = ViewBindings.findChildViewById(rootView, id);
      if (step2Layout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.walletButton;
      MaterialButton walletButton = ViewBindings.findChildViewById(rootView, id);
      if (walletButton == null) {
        break missingId;
      }

      // The cast assumes fragment_receipts_sent has a ScrollView at its top.
      return new FragmentReceiptsSentBinding((ScrollView) rootView, closeButton, homeButton, managePaymentMethod, paymentDetails, step0, step1, step2, step2Layout, title, walletButton);
    }
    // Converts the failing id into its full "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException instead of being returned as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
