/*
 * Gives typed, non-null references to the views of the fragment_edit_bank_account layout, whose
 * root is a ConstraintLayout. The inflate overloads build that layout and call bind. bind checks
 * each required child in turn and throws a NullPointerException naming the first absent id, or
 * builds an immutable binding whose fields are all set once.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.tallano.cwallet.R;

/**
 * Built only through bind, so each public field has passed a null check before the private
 * constructor stores it.
 */
public final class FragmentEditBankAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextInputLayout beneficiaryTextField;

  @NonNull
  public final TextInputEditText beneficiaryTextFieldInput;

  @NonNull
  public final TextInputLayout bicTextField;

  @NonNull
  public final TextInputEditText bicTextFieldInput;

  /**
   * content and scroll are separate lookups from the root, so each must have its own id wherever
   * it sits in the layout.
   */
  @NonNull
  public final LinearLayoutCompat content;

  @NonNull
  public final TextInputLayout ibanTextField;

  @NonNull
  public final TextInputEditText ibanTextFieldInput;

  /**
   * Same object as the private rootView, filled by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton validateButton;

  private FragmentEditBankAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull TextInputLayout beneficiaryTextField,
      @NonNull TextInputEditText beneficiaryTextFieldInput, @NonNull TextInputLayout bicTextField,
      @NonNull TextInputEditText bicTextFieldInput, @NonNull LinearLayoutCompat content,
      @NonNull TextInputLayout ibanTextField, @NonNull TextInputEditText ibanTextFieldInput,
      @NonNull ConstraintLayout main, @NonNull NestedScrollView scroll, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull MaterialButton validateButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.beneficiaryTextField = beneficiaryTextField;
    this.beneficiaryTextFieldInput = beneficiaryTextFieldInput;
    this.bicTextField = bicTextField;
    this.bicTextFieldInput = bicTextFieldInput;
    this.content = content;
    this.ibanTextField = ibanTextField;
    this.ibanTextFieldInput = ibanTextFieldInput;
    this.main = main;
    this.scroll = scroll;
    this.subtitle = subtitle;
    this.title = title;
    this.validateButton = validateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters to the inflater; attaching happens afterwards, and
   * a true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentEditBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_bank_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, and id is updated before each one, so the exception names the
   * first absent view in that order, not every absent one.
   */
  @NonNull
  public static FragmentEditBankAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.beneficiaryTextField;
      TextInputLayout beneficiaryTextField = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryTextField == null) {
        break missingId;
      }

      id = R.id.beneficiaryTextFieldInput;
      TextInputEditText beneficiaryTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryTextFieldInput == null) {
        break missingId;
      }

      id = R.id.bicTextField;
      TextInputLayout bicTextField = ViewBindings.findChildViewById(rootView, id);
      if (bicTextField == null) {
        break missingId;
      }

      id = R.id.bicTextFieldInput;
      TextInputEditText bicTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (bicTextFieldInput == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayoutCompat content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ibanTextField;
      TextInputLayout ibanTextField = ViewBindings.findChildViewById(rootView, id);
      if (ibanTextField == null) {
        break missingId;
      }

      id = R.id.ibanTextFieldInput;
      TextInputEditText ibanTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (ibanTextFieldInput == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since the child search does not return the root
      // itself. A root of another type throws ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validateButton;
      MaterialButton validateButton = ViewBindings.findChildViewById(rootView, id);
      if (validateButton == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; rootView is passed twice in effect,
      // as the root and as main.
      return new FragmentEditBankAccountBinding((ConstraintLayout) rootView, backButton,
          beneficiaryTextField, beneficiaryTextFieldInput, bicTextField, bicTextFieldInput, content,
          ibanTextField, ibanTextFieldInput, main, scroll, subtitle, title, validateButton);
    }
    // id still holds the lookup that failed. For example, with bicTextField absent, the message
    // ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
