/*
 * Binds the view_bank_account layout, a LinearLayoutCompat root holding beneficiary, BIC and IBAN
 * texts, each in its own field layout. It also binds a details layout, an edit button and an
 * account switch. The inflate overloads build the view tree, and bind turns it into this object
 * after confirming all nine ids in field order, reporting the first missing one by resource name.
 * Holding the binding keeps these references, so reading a field never repeats a lookup.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import fr.tallano.cwallet.R;

/**
 * Typed references to the views of R.layout.view_bank_account that have an id. Built only by bind,
 * so every field is non-null.
 */
public final class ViewBankAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView beneficiary;

  @NonNull
  public final LinearLayoutCompat beneficiaryFieldsLayout;

  @NonNull
  public final TextView bic;

  @NonNull
  public final LinearLayoutCompat bicFieldsLayout;

  /**
   * Both the enclosing details layout and each field layout are bound, so visibility can be set at
   * either level.
   */
  @NonNull
  public final LinearLayoutCompat detailsLayout;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final TextView iban;

  @NonNull
  public final LinearLayoutCompat ibanFieldsLayout;

  /**
   * Typed as MaterialSwitch, so bind's implicit cast fails if the view with this id is of another
   * class.
   */
  @NonNull
  public final MaterialSwitch switchAccountButton;

  private ViewBankAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView beneficiary, @NonNull LinearLayoutCompat beneficiaryFieldsLayout,
      @NonNull TextView bic, @NonNull LinearLayoutCompat bicFieldsLayout,
      @NonNull LinearLayoutCompat detailsLayout, @NonNull MaterialButton editButton,
      @NonNull TextView iban, @NonNull LinearLayoutCompat ibanFieldsLayout,
      @NonNull MaterialSwitch switchAccountButton) {
    this.rootView = rootView;
    this.beneficiary = beneficiary;
    this.beneficiaryFieldsLayout = beneficiaryFieldsLayout;
    this.bic = bic;
    this.bicFieldsLayout = bicFieldsLayout;
    this.detailsLayout = detailsLayout;
    this.editButton = editButton;
    this.iban = iban;
    this.ibanFieldsLayout = ibanFieldsLayout;
    this.switchAccountButton = switchAccountButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for an unattached root, for callers that add the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.view_bank_account, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the view is appended as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBankAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // When every lookup passes, the block returns, so falling out of it always means id holds the
    // failed lookup. For example, a missing iban leaves id set to R.id.iban after beneficiary
    // through editButton were found.
    missingId: {
      id = R.id.beneficiary;
      TextView beneficiary = ViewBindings.findChildViewById(rootView, id);
      if (beneficiary == null) {
        break missingId;
      }

      id = R.id.beneficiaryFieldsLayout;
      LinearLayoutCompat beneficiaryFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryFieldsLayout == null) {
        break missingId;
      }

      id = R.id.bic;
      TextView bic = ViewBindings.findChildViewById(rootView, id);
      if (bic == null) {
        break missingId;
      }

      id = R.id.bicFieldsLayout;
      LinearLayoutCompat bicFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bicFieldsLayout == null) {
        break missingId;
      }

      id = R.id.detailsLayout;
      LinearLayoutCompat detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.editButton;
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.iban;
      TextView iban = ViewBindings.findChildViewById(rootView, id);
      if (iban == null) {
        break missingId;
      }

      id = R.id.ibanFieldsLayout;
      LinearLayoutCompat ibanFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ibanFieldsLayout == null) {
        break missingId;
      }

      id = R.id.switchAccountButton;
      MaterialSwitch switchAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (switchAccountButton == null) {
        break missingId;
      }

      // The root is cast and not found, so the layout's top view must be a LinearLayoutCompat.
      return new ViewBankAccountBinding((LinearLayoutCompat) rootView, beneficiary,
          beneficiaryFieldsLayout, bic, bicFieldsLayout, detailsLayout, editButton, iban,
          ibanFieldsLayout, switchAccountButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:id/name string of the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
