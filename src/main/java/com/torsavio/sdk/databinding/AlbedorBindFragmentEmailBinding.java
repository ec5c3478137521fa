/*
 * Turns the albedor_bind_fragment_email layout into one object with typed references to an email
 * input field, a selection container, a submit button and a verification-code view. inflate builds
 * the tree and delegates to bind. bind checks the four IDs in order and throws on the first one
 * that is absent.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.VerificationCodeView;

import com.google.android.material.textfield.TextInputEditText;
import com.torsavio.sdk.R;

/**
 * Binding for albedor_bind_fragment_email; the root must be a LinearLayout and all four children
 * must exist.
 */
public final class AlbedorBindFragmentEmailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the incoming root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText albedorInputEmail;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  /**
   * Only bind calls this, and only after all four lookups have succeeded.
   */
  private AlbedorBindFragmentEmailBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText albedorInputEmail,
      @NonNull LinearLayout albedorLoginSelectParent, @NonNull AppCompatButton albedorSubmit,
      @NonNull VerificationCodeView albedorVerificationcode) {
    this.rootView = rootView;
    this.albedorInputEmail = albedorInputEmail;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerificationcode = albedorVerificationcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorBindFragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorBindFragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here; attaching is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.albedor_bind_fragment_email, parent, false);
    // A true flag with a null parent throws on addView, so callers must pass a parent whenever
    // they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorBindFragmentEmailBinding bind(@NonNull View rootView) {
    // Holds the most recently attempted ID, so the error message after a break names exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.albedor_input_email;
      TextInputEditText albedorInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputEmail == null) {
        break missingId;
      }

      id = R.id.albedor_login_select_parent;
      LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelectParent == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      id = R.id.albedor_verificationcode;
      // The assignment requires the layout to place a VerificationCodeView, or a subclass, under
      // this ID, or it throws a ClassCastException here.
      VerificationCodeView albedorVerificationcode = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationcode == null) {
        break missingId;
      }

      // Reaching this return means all four lookups returned non-null views.
      return new AlbedorBindFragmentEmailBinding((LinearLayout) rootView, albedorInputEmail,
          albedorLoginSelectParent, albedorSubmit, albedorVerificationcode);
    }
    // Example: if only albedor_submit is absent, the first two lookups pass, id becomes
    // R.id.albedor_submit, the break lands here, and the verification-code lookup is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
