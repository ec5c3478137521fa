/*
 * Gives typed access to the cancel, reset-password and verification-code buttons of an inflated
 * options layout whose root is a LinearLayout. The inflate overloads build the view tree and pass
 * its root to bind. bind finds the three buttons in that order. It either returns a binding that
 * holds all three or throws a NullPointerException naming the first missing ID.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binds the three buttons of the albedor_forgot_password_options layout; all are required.
 */
public final class AlbedorForgotPasswordOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final Button verificationCodeButton;

  /**
   * Private, so every instance comes from bind after all three of its lookups have succeeded.
   */
  private AlbedorForgotPasswordOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button resetPasswordButton,
      @NonNull Button verificationCodeButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.resetPasswordButton = resetPasswordButton;
    this.verificationCodeButton = verificationCodeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorForgotPasswordOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorForgotPasswordOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the layout root that bind expects. The
    // manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.albedor_forgot_password_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorForgotPasswordOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The first missing button breaks out of this block with id still set to its ID. For example,
    // if only verification_code_button is absent, id ends as R.id.verification_code_button and the
    // message names it.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.verification_code_button;
      Button verificationCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AlbedorForgotPasswordOptionsBinding((LinearLayout) rootView, cancelButton,
          resetPasswordButton, verificationCodeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
