/*
 * Gives typed, non-null references to the views of the fragment_edit_account layout, so callers
 * use fields instead of repeated id lookups. Either inflate overload builds the layout and hands
 * its root to bind. bind looks up each required child in a fixed order and stops at the first one
 * not found, throwing a NullPointerException that names it. Otherwise it passes every view to the
 * private constructor. The resulting object never changes: each field is final and set once, and
 * getRoot returns the same root view that bind received.
 */
package fr.tallano.cwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.tallano.cwallet.R;

/**
 * Instances come only from bind, through the private constructor, so every field below has passed
 * bind's null check before it is stored.
 */
public final class FragmentEditAccountBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed through getRoot; it is the same
   * object as the public main field.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each text field comes as a pair: a TextInputLayout container and the TextInputEditText inside
   * it that holds the typed text, so reading a value goes through the ...Input field of the pair.
   */
  @NonNull
  public final TextInputLayout addressTextField;

  @NonNull
  public final TextInputEditText addressTextFieldInput;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextInputLayout cityTextField;

  @NonNull
  public final TextInputEditText cityTextFieldInput;

  @NonNull
  public final TextView constraintsTitle;

  @NonNull
  public final MaterialButton deleteAccount;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final LinearLayoutCompat disclaimerContainer;

  @NonNull
  public final MaterialButton editAvatar;

  @NonNull
  public final TextInputLayout emailTextField;

  @NonNull
  public final TextInputEditText emailTextFieldInput;

  @NonNull
  public final TextInputLayout firstnameTextField;

  @NonNull
  public final TextInputEditText firstnameTextFieldInput;

  @NonNull
  public final TextInputLayout lastnameTextField;

  @NonNull
  public final TextInputEditText lastnameTextFieldInput;

  /**
   * lowerCase, number, symbol and upperCase each have a matching image, layout and text view. Code
   * that changes one of these rows must usually touch all three views of that row.
   */
  @NonNull
  public final AppCompatImageView lowerCaseImage;

  @NonNull
  public final LinearLayout lowerCaseLayout;

  @NonNull
  public final TextView lowerCaseText;

  /**
   * Refers to the root view itself rather than a child, because bind fills it by casting rootView
   * instead of searching for it.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final AppCompatImageView numberImage;

  @NonNull
  public final LinearLayout numberLayout;

  @NonNull
  public final TextView numberText;

  @NonNull
  public final TextInputLayout passwordTextField;

  @NonNull
  public final TextInputEditText passwordTextFieldInput;

  @NonNull
  public final ConstraintLayout profileLayout;

  @NonNull
  public final AppCompatImageView symbolImage;

  @NonNull
  public final LinearLayout symbolLayout;

  @NonNull
  public final TextView symbolText;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton updateButton;

  @NonNull
  public final AppCompatImageView upperCaseImage;

  @NonNull
  public final LinearLayout upperCaseLayout;

  @NonNull
  public final TextView upperCaseText;

  @NonNull
  public final TextInputLayout zipcodeTextField;

  @NonNull
  public final TextInputEditText zipcodeTextFieldInput;

  /**
   * Only stores references and does no checks of its own; the non-null guarantee depends on bind
   * having tested every argument before calling it.
   */
  private FragmentEditAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputLayout addressTextField, @NonNull TextInputEditText addressTextFieldInput,
      @NonNull ShapeableImageView avatar, @NonNull MaterialButton backButton,
      @NonNull TextInputLayout cityTextField, @NonNull TextInputEditText cityTextFieldInput,
      @NonNull TextView constraintsTitle, @NonNull MaterialButton deleteAccount,
      @NonNull TextView disclaimer, @NonNull LinearLayoutCompat disclaimerContainer,
      @NonNull MaterialButton editAvatar, @NonNull TextInputLayout emailTextField,
      @NonNull TextInputEditText emailTextFieldInput, @NonNull TextInputLayout firstnameTextField,
      @NonNull TextInputEditText firstnameTextFieldInput,
      @NonNull TextInputLayout lastnameTextField,
      @NonNull TextInputEditText lastnameTextFieldInput, @NonNull AppCompatImageView lowerCaseImage,
      @NonNull LinearLayout lowerCaseLayout, @NonNull TextView lowerCaseText,
      @NonNull LinearLayoutCompat main, @NonNull AppCompatImageView numberImage,
      @NonNull LinearLayout numberLayout, @NonNull TextView numberText,
      @NonNull TextInputLayout passwordTextField,
      @NonNull TextInputEditText passwordTextFieldInput, @NonNull ConstraintLayout profileLayout,
      @NonNull AppCompatImageView symbolImage, @NonNull LinearLayout symbolLayout,
      @NonNull TextView symbolText, @NonNull TextView title, @NonNull MaterialButton updateButton,
      @NonNull AppCompatImageView upperCaseImage, @NonNull LinearLayout upperCaseLayout,
      @NonNull TextView upperCaseText, @NonNull TextInputLayout zipcodeTextField,
      @NonNull TextInputEditText zipcodeTextFieldInput) {
    this.rootView = rootView;
    this.addressTextField = addressTextField;
    this.addressTextFieldInput = addressTextFieldInput;
    this.avatar = avatar;
    this.backButton = backButton;
    this.cityTextField = cityTextField;
    this.cityTextFieldInput = cityTextFieldInput;
    this.constraintsTitle = constraintsTitle;
    this.deleteAccount = deleteAccount;
    this.disclaimer = disclaimer;
    this.disclaimerContainer = disclaimerContainer;
    this.editAvatar = editAvatar;
    this.emailTextField = emailTextField;
    this.emailTextFieldInput = emailTextFieldInput;
    this.firstnameTextField = firstnameTextField;
    this.firstnameTextFieldInput = firstnameTextFieldInput;
    this.lastnameTextField = lastnameTextField;
    this.lastnameTextFieldInput = lastnameTextFieldInput;
    this.lowerCaseImage = lowerCaseImage;
    this.lowerCaseLayout = lowerCaseLayout;
    this.lowerCaseText = lowerCaseText;
    this.main = main;
    this.numberImage = numberImage;
    this.numberLayout = numberLayout;
    this.numberText = numberText;
    this.passwordTextField = passwordTextField;
    this.passwordTextFieldInput = passwordTextFieldInput;
    this.profileLayout = profileLayout;
    this.symbolImage = symbolImage;
    this.symbolLayout = symbolLayout;
    this.symbolText = symbolText;
    this.title = title;
    this.updateButton = updateButton;
    this.upperCaseImage = upperCaseImage;
    this.upperCaseLayout = upperCaseLayout;
    this.upperCaseText = upperCaseText;
    this.zipcodeTextField = zipcodeTextField;
    this.zipcodeTextFieldInput = zipcodeTextFieldInput;
  }

  /**
   * Satisfies ViewBinding; the return type is narrowed to LinearLayoutCompat, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container; use the
   * three-argument overload when a parent is known.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the code calls parent.addView
   * directly.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when a parent is given. The parent only supplies
    // layout parameters, and attaching is done separately below, so the returned root is the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if any required child is absent, so a layout edited without keeping these ids
    // fails here rather than later at first use.
    return bind(root);
  }

  /**
   * Works on a view that is already inflated, such as one a fragment received. Any lookup that
   * returns null ends the labelled block early and leads to the throw at the end.
   */
  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break lands after this block, where id still holds the lookup that failed; only a full
    // pass reaches the return inside. For example, if cityTextField is absent, the lookups from
    // addressTextField to backButton succeed, id becomes R.id.cityTextField, and the break reports
    // that name.
    missingId: {
      id = R.id.addressTextField;
      TextInputLayout addressTextField = ViewBindings.findChildViewById(rootView, id);
      if (addressTextField == null) {
        break missingId;
      }

      id = R.id.addressTextFieldInput;
      TextInputEditText addressTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (addressTextFieldInput == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cityTextField;
      TextInputLayout cityTextField = ViewBindings.findChildViewById(rootView, id);
      if (cityTextField == null) {
        break missingId;
      }

      id = R.id.cityTextFieldInput;
      TextInputEditText cityTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (cityTextFieldInput == null) {
        break missingId;
      }

      id = R.id.constraintsTitle;
      TextView constraintsTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintsTitle == null) {
        break missingId;
      }

      id = R.id.deleteAccount;
      MaterialButton deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.disclaimerContainer;
      LinearLayoutCompat disclaimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerContainer == null) {
        break missingId;
      }

      id = R.id.editAvatar;
      MaterialButton editAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editAvatar == null) {
        break missingId;
      }

      id = R.id.emailTextField;
      TextInputLayout emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.emailTextFieldInput;
      TextInputEditText emailTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (emailTextFieldInput == null) {
        break missingId;
      }

      id = R.id.firstnameTextField;
      TextInputLayout firstnameTextField = ViewBindings.findChildViewById(rootView, id);
      if (firstnameTextField == null) {
        break missingId;
      }

      id = R.id.firstnameTextFieldInput;
      TextInputEditText firstnameTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (firstnameTextFieldInput == null) {
        break missingId;
      }

      id = R.id.lastnameTextField;
      TextInputLayout lastnameTextField = ViewBindings.findChildViewById(rootView, id);
      if (lastnameTextField == null) {
        break missingId;
      }

      id = R.id.lastnameTextFieldInput;
      TextInputEditText lastnameTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (lastnameTextFieldInput == null) {
        break missingId;
      }

      id = R.id.lowerCaseImage;
      AppCompatImageView lowerCaseImage = ViewBindings.findChildViewById(rootView, id);
      if (lowerCaseImage == null) {
        break missingId;
      }

      id = R.id.lowerCaseLayout;
      LinearLayout lowerCaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowerCaseLayout == null) {
        break missingId;
      }

      id = R.id.lowerCaseText;
      TextView lowerCaseText = ViewBindings.findChildViewById(rootView, id);
      if (lowerCaseText == null) {
        break missingId;
      }

      // findChildViewById searches the root's children, not the root itself, so the root is taken
      // directly by cast. The cast throws ClassCastException instead of the NullPointerException
      // below if the layout's root is not a LinearLayoutCompat.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.numberImage;
      AppCompatImageView numberImage = ViewBindings.findChildViewById(rootView, id);
      if (numberImage == null) {
        break missingId;
      }

      id = R.id.numberLayout;
      LinearLayout numberLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberLayout == null) {
        break missingId;
      }

      id = R.id.numberText;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.passwordTextField;
      TextInputLayout passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
        break missingId;
      }

      id = R.id.passwordTextFieldInput;
      TextInputEditText passwordTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextFieldInput == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      ConstraintLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.symbolImage;
      AppCompatImageView symbolImage = ViewBindings.findChildViewById(rootView, id);
      if (symbolImage == null) {
        break missingId;
      }

      id = R.id.symbolLayout;
      LinearLayout symbolLayout = ViewBindings.findChildViewById(rootView, id);
      if (symbolLayout == null) {
        break missingId;
      }

      id = R.id.symbolText;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.updateButton;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.upperCaseImage;
      AppCompatImageView upperCaseImage = ViewBindings.findChildViewById(rootView, id);
      if (upperCaseImage == null) {
        break missingId;
      }

      id = R.id.upperCaseLayout;
      LinearLayout upperCaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (upperCaseLayout == null) {
        break missingId;
      }

      id = R.id.upperCaseText;
      TextView upperCaseText = ViewBindings.findChildViewById(rootView, id);
      if (upperCaseText == null) {
        break missingId;
      }

      id = R.id.zipcodeTextField;
      TextInputLayout zipcodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (zipcodeTextField == null) {
        break missingId;
      }

      id = R.id.zipcodeTextFieldInput;
      TextInputEditText zipcodeTextFieldInput = ViewBindings.findChildViewById(rootView, id);
      if (zipcodeTextFieldInput == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, so rootView and main receive the same
      // object.
      return new FragmentEditAccountBinding((LinearLayoutCompat) rootView, addressTextField,
          addressTextFieldInput, avatar, backButton, cityTextField, cityTextFieldInput,
          constraintsTitle, deleteAccount, disclaimer, disclaimerContainer, editAvatar,
          emailTextField, emailTextFieldInput, firstnameTextField, firstnameTextFieldInput,
          lastnameTextField, lastnameTextFieldInput, lowerCaseImage, lowerCaseLayout,
          lowerCaseText, main, numberImage, numberLayout, numberText, passwordTextField,
          passwordTextFieldInput, profileLayout, symbolImage, symbolLayout, symbolText, title,
          updateButton, upperCaseImage, upperCaseLayout, upperCaseText, zipcodeTextField,
          zipcodeTextFieldInput);
    }
    // getResourceName returns the full package:type/entry form, e.g. a name ending in
    // id/cityTextField, so the message points to the exact layout id to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException so the failure reads as a null view; nothing is caught here, and
    // it reaches whichever caller used inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
