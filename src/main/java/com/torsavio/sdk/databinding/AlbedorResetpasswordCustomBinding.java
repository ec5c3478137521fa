/*
 * Gives typed access to the views of the custom reset-password layout, which holds a background
 * image, three password fields, a submit button and two optional toolbar views. Both inflate
 * overloads build the tree from R.layout.albedor_resetpassword_custom and hand its root to bind.
 * bind looks each child up by id in a fixed order and stores the results in final fields. A
 * required view that is absent ends bind with a NullPointerException naming it, while an absent
 * optional view is stored as null.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.AlbedorCollapsingToolbarLayout;
import cn.torsavio.albedor.android.view.ResizableImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.torsavio.sdk.R;

/**
 * Binding for the albedor_resetpassword_custom layout. The root is kept as a plain View because
 * bind never casts it, so any root type is accepted.
 */
public final class AlbedorResetpasswordCustomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the layout lacks this id, so callers must check it before use; the same holds for
   * toolbarParent.
   */
  @Nullable
  public final AlbedorCollapsingToolbarLayout collapsingtoolbarlayout;

  @NonNull
  public final ResizableImageView customBg;

  @NonNull
  public final AppCompatEditText albedorNewPassword;

  @NonNull
  public final AppCompatEditText albedorOldPassword;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final AppCompatEditText albedorVerifyPassword;

  @Nullable
  public final AppBarLayout toolbarParent;

  private AlbedorResetpasswordCustomBinding(@NonNull View rootView,
      @Nullable AlbedorCollapsingToolbarLayout collapsingtoolbarlayout,
      @NonNull ResizableImageView customBg, @NonNull AppCompatEditText albedorNewPassword,
      @NonNull AppCompatEditText albedorOldPassword, @NonNull AppCompatButton albedorSubmit,
      @NonNull AppCompatEditText albedorVerifyPassword, @Nullable AppBarLayout toolbarParent) {
    this.rootView = rootView;
    this.collapsingtoolbarlayout = collapsingtoolbarlayout;
    this.customBg = customBg;
    this.albedorNewPassword = albedorNewPassword;
    this.albedorOldPassword = albedorOldPassword;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerifyPassword = albedorVerifyPassword;
    this.toolbarParent = toolbarParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorResetpasswordCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorResetpasswordCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is left
    // to addView, so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.albedor_resetpassword_custom, parent, false);
    // Asking to attach with a null parent throws a NullPointerException from addView, so a parent
    // is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorResetpasswordCustomBinding bind(@NonNull View rootView) {
    // The collapsing toolbar and the toolbar parent are optional in this layout.
    AlbedorCollapsingToolbarLayout collapsingtoolbarlayout = ViewBindings.findChildViewById(rootView,
        R.id.collapsingtoolbarlayout);

    // id holds the id looked up most recently, so each break out of the labeled block leaves it
    // naming the view that was missing.
    int id;
    missingId: {
      id = R.id.custom_bg;
      // A view that has this id but another class fails the implicit cast with a
      // ClassCastException instead of reaching the missing-view report.
      ResizableImageView customBg = ViewBindings.findChildViewById(rootView, id);
      if (customBg == null) {
        break missingId;
      }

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

      AppBarLayout toolbarParent = ViewBindings.findChildViewById(rootView, R.id.toolbar_parent);

      return new AlbedorResetpasswordCustomBinding(rootView, collapsingtoolbarlayout, customBg,
          albedorNewPassword, albedorOldPassword, albedorSubmit, albedorVerifyPassword,
          toolbarParent);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
