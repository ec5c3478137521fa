package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.AlbedorCollapsingToolbarLayout;
import cn.torsavio.albedor.android.view.ResizableImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.torsavio.sdk.R;

/**
 * The root stays a plain View because layout variants differ in their root type. The toolbar views
 * are nullable because some variants lack them.
 */
public final class AlbedorAccountInfoCustomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final AlbedorCollapsingToolbarLayout collapsingtoolbarlayout;

  @NonNull
  public final ResizableImageView customBg;

  @NonNull
  public final LinearLayout albedorAccountInfoLayout;

  @NonNull
  public final TextView albedorAccountInfoPolicy;

  @Nullable
  public final AppBarLayout toolbarParent;

  private AlbedorAccountInfoCustomBinding(@NonNull View rootView,
      @Nullable AlbedorCollapsingToolbarLayout collapsingtoolbarlayout,
      @NonNull ResizableImageView customBg, @NonNull LinearLayout albedorAccountInfoLayout,
      @NonNull TextView albedorAccountInfoPolicy, @Nullable AppBarLayout toolbarParent) {
    this.rootView = rootView;
    this.collapsingtoolbarlayout = collapsingtoolbarlayout;
    this.customBg = customBg;
    this.albedorAccountInfoLayout = albedorAccountInfoLayout;
    this.albedorAccountInfoPolicy = albedorAccountInfoPolicy;
    this.toolbarParent = toolbarParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorAccountInfoCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorAccountInfoCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_account_info_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only customBg, the info layout and the policy text are required. The two toolbar lookups may
   * return null without failing the bind.
   */
  @NonNull
  public static AlbedorAccountInfoCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // optional: absent from some layout variants
      AlbedorCollapsingToolbarLayout collapsingtoolbarlayout = ViewBindings.findChildViewById(rootView,
          R.id.collapsingtoolbarlayout);

      id = R.id.custom_bg;
      ResizableImageView customBg = ViewBindings.findChildViewById(rootView, id);
      if (customBg == null) {
        break missingId;
      }

      id = R.id.albedor_account_info_layout;
      LinearLayout albedorAccountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountInfoLayout == null) {
        break missingId;
      }

      id = R.id.albedor_account_info_policy;
      TextView albedorAccountInfoPolicy = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountInfoPolicy == null) {
        break missingId;
      }

      // optional: absent from some layout variants
      AppBarLayout toolbarParent = ViewBindings.findChildViewById(rootView, R.id.toolbar_parent);

      return new AlbedorAccountInfoCustomBinding(rootView, collapsingtoolbarlayout, customBg,
          albedorAccountInfoLayout, albedorAccountInfoPolicy, toolbarParent);
    }
    // Reached only for a missing required view, never for the optional toolbar views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
