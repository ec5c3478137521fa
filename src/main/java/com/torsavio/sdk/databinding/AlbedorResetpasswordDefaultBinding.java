/*
 * Binds the default reset-password layout: a LinearLayout root holding old, new and verify
 * password fields and a submit button, all required. The inflate overloads build the tree and
 * delegate to bind. bind checks the four children in order and wraps them, with the cast root, in
 * a new binding, or throws a NullPointerException naming the first one that is absent.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for the albedor_resetpassword_default layout, whose root must be a LinearLayout.
 */
public final class AlbedorResetpasswordDefaultBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return it without a cast; bind does the single cast when
   * it builds the binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText albedorNewPassword;

  @NonNull
  public final AppCompatEditText albedorOldPassword;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final AppCompatEditText albedorVerifyPassword;

  private AlbedorResetpasswordDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText albedorNewPassword, @NonNull AppCompatEditText albedorOldPassword,
      @NonNull AppCompatButton albedorSubmit, @NonNull AppCompatEditText albedorVerifyPassword) {
    this.rootView = rootView;
    this.albedorNewPassword = albedorNewPassword;
    this.albedorOldPassword = albedorOldPassword;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerifyPassword = albedorVerifyPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorResetpasswordDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorResetpasswordDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView after inflating, so with attachToParent true a null
    // parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.albedor_resetpassword_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorResetpasswordDefaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order new, old, submit, verify. When several views are absent, only the
      // first in this order is reported.
      id = R.id.albedor_new_password;
      AppCompatEditText albedorNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorNewPassword == null) {
        break missingId;
      }

      id = R.id.albedor_old_password;
      AppCompatEditText albedorOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorOldPassword == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      id = R.id.albedor_verify_password;
      AppCompatEditText albedorVerifyPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerifyPassword == null) {
        break missingId;
      }

      // The root cast runs only after all four children are found. A root of another type that has
      // every child fails here with a ClassCastException, while a missing child is reported first.
      return new AlbedorResetpasswordDefaultBinding((LinearLayout) rootView, albedorNewPassword,
          albedorOldPassword, albedorSubmit, albedorVerifyPassword);
    }
    // Resource name of the first missing view, for example the name of albedor_old_password when
    // only that one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
