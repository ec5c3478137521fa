/*
 * Exposes the set-password layout through typed fields: a LinearLayout root holding an included
 * head layout, two password fields, two ClearInputLayout views and a submit button, all required.
 * The inflate overloads build the tree and call bind. bind finds the head and binds it with
 * AlbedorFragmentHeadBinding.bind, then finds the other five views in order. The first absent view
 * ends bind with a NullPointerException naming it. Otherwise the cast root, the nested head
 * binding and the views form the new binding.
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

import cn.torsavio.albedor.android.view.ClearInputLayout;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_set_password_fragment. The head is an included layout held as its own nested
 * binding, not as a view.
 */
public final class AlbedorSetPasswordFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object rather than a view; the head's views are reached through this nested
   * binding's own fields.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final AppCompatEditText albedorInputPassword;

  /**
   * Looked up separately from albedorInputPassword by its own id; bind does not check how the two
   * views are nested.
   */
  @NonNull
  public final ClearInputLayout albedorInputPasswordParent;

  @NonNull
  public final AppCompatEditText albedorInputPasswordVerify;

  @NonNull
  public final ClearInputLayout albedorInputPasswordVerifyParent;

  @NonNull
  public final AppCompatButton albedorSubmit;

  private AlbedorSetPasswordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull AppCompatEditText albedorInputPassword,
      @NonNull ClearInputLayout albedorInputPasswordParent,
      @NonNull AppCompatEditText albedorInputPasswordVerify,
      @NonNull ClearInputLayout albedorInputPasswordVerifyParent,
      @NonNull AppCompatButton albedorSubmit) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorInputPassword = albedorInputPassword;
    this.albedorInputPasswordParent = albedorInputPasswordParent;
    this.albedorInputPasswordVerify = albedorInputPasswordVerify;
    this.albedorInputPasswordVerifyParent = albedorInputPasswordVerifyParent;
    this.albedorSubmit = albedorSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorSetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorSetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so addView needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.albedor_set_password_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorSetPasswordFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albedor_fragment_head;
      // Typed as plain View because only its presence is checked here; its contents are checked by
      // the nested bind call.
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method at once, before the remaining ids
      // are checked. A failure inside the head is therefore reported ahead of a missing password
      // field.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

      id = R.id.albedor_input_password;
      AppCompatEditText albedorInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPassword == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_parent;
      ClearInputLayout albedorInputPasswordParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_verify;
      AppCompatEditText albedorInputPasswordVerify = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordVerify == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_verify_parent;
      ClearInputLayout albedorInputPasswordVerifyParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordVerifyParent == null) {
        break missingId;
      }

      // Checked last, so its id appears in the error only when every earlier view is present.
      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      return new AlbedorSetPasswordFragmentBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorInputPassword, albedorInputPasswordParent,
          albedorInputPasswordVerify, albedorInputPasswordVerifyParent, albedorSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
