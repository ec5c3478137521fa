/*
 * Typed references for one screenshot menu item layout: a RelativeLayout root with two required
 * TextViews for logo and title. The inflate overloads build the tree and call bind. bind finds the
 * logo, then the title, casts the root and returns the binding, or throws a NullPointerException
 * naming the first absent view.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_screen_shot_menu_item. Both the logo and the title are TextViews, and the
 * root must be a RelativeLayout.
 */
public final class AlbedorScreenShotMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view with this id must be a TextView or a subclass, or the lookup's implicit cast throws a
   * ClassCastException.
   */
  @NonNull
  public final TextView albedorScreenShotMenuItemLogo;

  @NonNull
  public final TextView albedorScreenShotMenuItemTitle;

  private AlbedorScreenShotMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView albedorScreenShotMenuItemLogo,
      @NonNull TextView albedorScreenShotMenuItemTitle) {
    this.rootView = rootView;
    this.albedorScreenShotMenuItemLogo = albedorScreenShotMenuItemLogo;
    this.albedorScreenShotMenuItemTitle = albedorScreenShotMenuItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorScreenShotMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorScreenShotMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, addView runs on parent, so parent must not be null then.
    View root = inflater.inflate(R.layout.albedor_screen_shot_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorScreenShotMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the title, so when both are absent the error names
      // albedor_screen_shot_menu_item_logo.
      id = R.id.albedor_screen_shot_menu_item_logo;
      TextView albedorScreenShotMenuItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (albedorScreenShotMenuItemLogo == null) {
        break missingId;
      }

      id = R.id.albedor_screen_shot_menu_item_title;
      TextView albedorScreenShotMenuItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorScreenShotMenuItemTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after both children are found.
      return new AlbedorScreenShotMenuItemBinding((RelativeLayout) rootView,
          albedorScreenShotMenuItemLogo, albedorScreenShotMenuItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
