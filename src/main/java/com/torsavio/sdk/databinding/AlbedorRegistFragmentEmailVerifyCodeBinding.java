/*
 * Holds typed references for the email verify-code layout: the root LinearLayout, a nested head
 * binding and four child views. inflate loads the layout, optionally adds it to a parent, and
 * passes the root to bind. bind resolves the ids one by one and throws on the first one that is
 * absent. Only bind calls the private constructor, so every field of a returned instance is
 * non-null.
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
 * Binds R.layout.albedor_regist_fragment_email_verify_code; the head include gets its own nested
 * binding and all five fields are required.
 */
public final class AlbedorRegistFragmentEmailVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by AlbedorFragmentHeadBinding.bind from the view at R.id.albedor_fragment_head, not the
   * raw view.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  @NonNull
  public final TextInputEditText albedorVerifyEmail;

  @NonNull
  public final AppCompatButton albedorVerifyNow;

  private AlbedorRegistFragmentEmailVerifyCodeBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull VerificationCodeView albedorVerificationcode,
      @NonNull TextInputEditText albedorVerifyEmail, @NonNull AppCompatButton albedorVerifyNow) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorVerificationcode = albedorVerificationcode;
    this.albedorVerifyEmail = albedorVerifyEmail;
    this.albedorVerifyNow = albedorVerifyNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRegistFragmentEmailVerifyCodeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRegistFragmentEmailVerifyCodeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent without
    // adding the root. The attach, if requested, happens in the next step, and it needs a non-null
    // parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.albedor_regist_fragment_email_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRegistFragmentEmailVerifyCodeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.albedor_fragment_head;
      // Looked up as a plain View and handed to the nested bind. That bind runs before the other
      // four lookups, so any failure inside the head surfaces before a missing outer view is
      // reported.
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

      id = R.id.albedor_login_select_parent;
      LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelectParent == null) {
        break missingId;
      }

      id = R.id.albedor_verificationcode;
      VerificationCodeView albedorVerificationcode = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationcode == null) {
        break missingId;
      }

      id = R.id.albedor_verify_email;
      // The generic lookup is cast to TextInputEditText at assignment, so a view of another class
      // under this id throws ClassCastException rather than returning null.
      TextInputEditText albedorVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerifyEmail == null) {
        break missingId;
      }

      id = R.id.albedor_verify_now;
      AppCompatButton albedorVerifyNow = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerifyNow == null) {
        break missingId;
      }

      // Because of the root cast, a layout whose top view is not a LinearLayout fails here, after
      // every child was found.
      return new AlbedorRegistFragmentEmailVerifyCodeBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorLoginSelectParent, albedorVerificationcode,
          albedorVerifyEmail, albedorVerifyNow);
    }
    // id holds the id last assigned before the break. If albedor_verify_email is absent, the
    // message carries that id's resource name, and albedor_verify_now is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
