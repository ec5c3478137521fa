/*
 * Gives typed access to an email verification-code form: the shared header, a login-select
 * container, the submit button, a VerificationCodeView and a material TextInputEditText for the
 * email. bind resolves the header first and passes its inner views to
 * AlbedorFragmentHeadBinding.bind. It then finds the other four children in order, and any absent
 * ID ends in a NullPointerException that names it. The binding only holds the code view and the
 * email field; nothing here links their contents.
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
 * Binds the albedor_login_fragment_email_verify_code layout, with the shared header bound through
 * AlbedorFragmentHeadBinding.
 */
public final class AlbedorLoginFragmentEmailVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested header binding. Its own lookups either succeed or throw before any other child of this
   * layout is checked.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  @NonNull
  public final TextInputEditText albedorVerifyEmail;

  private AlbedorLoginFragmentEmailVerifyCodeBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull LinearLayout albedorLoginSelectParent, @NonNull AppCompatButton albedorSubmit,
      @NonNull VerificationCodeView albedorVerificationcode,
      @NonNull TextInputEditText albedorVerifyEmail) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerificationcode = albedorVerificationcode;
    this.albedorVerifyEmail = albedorVerifyEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginFragmentEmailVerifyCodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginFragmentEmailVerifyCodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind receives this layout's root. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.albedor_login_fragment_email_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginFragmentEmailVerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    // Example: if the header is present but albedor_submit and albedor_verify_email are both
    // missing, the break happens at albedor_submit and only that name is reported.
    missingId: {
      id = R.id.albedor_fragment_head;
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // A failure inside this call throws the header binding's own exception, naming an ID from
      // the header layout rather than one looked up in this method.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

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
      VerificationCodeView albedorVerificationcode = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationcode == null) {
        break missingId;
      }

      id = R.id.albedor_verify_email;
      TextInputEditText albedorVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerifyEmail == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have succeeded.
      return new AlbedorLoginFragmentEmailVerifyCodeBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorLoginSelectParent, albedorSubmit,
          albedorVerificationcode, albedorVerifyEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
