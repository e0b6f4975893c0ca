/*
 * Gives typed, non-null references to the views of the fragment_edit_paypal_account layout. The
 * inflate overloads build the layout and pass its LinearLayoutCompat root to bind. bind checks the
 * five required children in a fixed order, throwing a NullPointerException for the first absent
 * id, and otherwise builds a binding whose fields never change.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.tallano.cwallet.R;

/**
 * Created only by bind; holding a reference therefore means all six public views were found or
 * cast successfully.
 */
public final class FragmentEditPaypalAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton backButton;

  /**
   * main is the root itself, so it shares identity with rootView and getRoot.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final TextInputLayout paypalTextField;

  @NonNull
  public final TextInputEditText paypalTextFieldInput;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton validateButton;

  private FragmentEditPaypalAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton backButton, @NonNull LinearLayoutCompat main,
      @NonNull TextInputLayout paypalTextField, @NonNull TextInputEditText paypalTextFieldInput,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MaterialButton validateButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.main = main;
    this.paypalTextField = paypalTextField;
    this.paypalTextFieldInput = paypalTextFieldInput;
    this.subtitle = subtitle;
    this.title = title;
    this.validateButton = validateButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPaypalAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so parent only gives layout parameters. attachToParent true then
   * requires a non-null parent for the addView call.
   */
  @NonNull
  public static FragmentEditPaypalAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_paypal_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If backButton is absent the block exits before the cast of the root, so the reported error
   * names backButton even when the root type is also wrong.
   */
  @NonNull
  public static FragmentEditPaypalAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Cast instead of searched because the child lookup does not match the root itself; a
      // different root type throws ClassCastException here.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.paypalTextField;
      TextInputLayout paypalTextField = ViewBindings.findChildViewById(rootView, id);
      if (paypalTextField == null) {
        break missingId;
      }

      id = R.id.paypalTextFieldInput;
      TextInputEditText paypalTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (paypalTextFieldInput == null) {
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

      // The cast is repeated for the rootView argument, so rootView and main are the same view.
      return new FragmentEditPaypalAccountBinding((LinearLayoutCompat) rootView, backButton, main,
          paypalTextField, paypalTextFieldInput, subtitle, title, validateButton);
    }
    // id still holds the lookup that failed, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
