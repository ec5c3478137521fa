/*
 * Adds the albedor_common_toolbar layout into a caller-supplied container and collects typed
 * references to a toolbar, two image views and two text views. Unlike the other bindings, its only
 * inflate overload requires a parent, inflates straight into it, and then binds the parent itself
 * as the root. So getRoot returns the container the caller passed in, not a view created from this
 * layout. bind throws on the first of the five IDs that it cannot find.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorCommonToolbarBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container was passed to inflate or bind, and
   * it is never cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar albedorCommonActionToolbar;

  @NonNull
  public final ImageView albedorCommonHeadFunctionIcon;

  @NonNull
  public final AppCompatTextView albedorCommonHeadFunctionText;

  @NonNull
  public final TextView albedorCommonHeadTitleCenter;

  @NonNull
  public final ImageView albedorTitleLogo;

  private AlbedorCommonToolbarBinding(@NonNull View rootView,
      @NonNull Toolbar albedorCommonActionToolbar,
      @NonNull ImageView albedorCommonHeadFunctionIcon,
      @NonNull AppCompatTextView albedorCommonHeadFunctionText,
      @NonNull TextView albedorCommonHeadTitleCenter, @NonNull ImageView albedorTitleLogo) {
    this.rootView = rootView;
    this.albedorCommonActionToolbar = albedorCommonActionToolbar;
    this.albedorCommonHeadFunctionIcon = albedorCommonHeadFunctionIcon;
    this.albedorCommonHeadFunctionText = albedorCommonHeadFunctionText;
    this.albedorCommonHeadTitleCenter = albedorCommonHeadTitleCenter;
    this.albedorTitleLogo = albedorTitleLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only one inflate overload exists, and it always attaches, so a parent is mandatory.
   */
  @NonNull
  public static AlbedorCommonToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the inflated views to parent immediately; its return value is
    // not kept because lookups start from parent.
    inflater.inflate(R.layout.albedor_common_toolbar, parent);
    // The parent becomes the binding root, so the lookups search everything under that container,
    // including views the caller added to it before.
    return bind(parent);
  }

  @NonNull
  public static AlbedorCommonToolbarBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the error after a break names the view that was
    // missing.
    int id;
    missingId: {
      // The first missing ID in this order is the one reported.
      id = R.id.albedor_common_action_toolbar;
      Toolbar albedorCommonActionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonActionToolbar == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_function_icon;
      ImageView albedorCommonHeadFunctionIcon = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadFunctionIcon == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_function_text;
      AppCompatTextView albedorCommonHeadFunctionText = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadFunctionText == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_title_center;
      TextView albedorCommonHeadTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadTitleCenter == null) {
        break missingId;
      }

      id = R.id.albedor_title_logo;
      ImageView albedorTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (albedorTitleLogo == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root here.
      return new AlbedorCommonToolbarBinding(rootView, albedorCommonActionToolbar,
          albedorCommonHeadFunctionIcon, albedorCommonHeadFunctionText, albedorCommonHeadTitleCenter,
          albedorTitleLogo);
    }
    // Example: if the container holds no view with albedor_title_logo, the first four lookups
    // succeed, id remains R.id.albedor_title_logo, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
