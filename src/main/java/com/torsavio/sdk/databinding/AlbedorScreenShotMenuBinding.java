/*
 * Binds the screenshot menu layout, a LinearLayout root holding one ScreenShotMenuView. Both
 * inflate overloads build the tree and pass it to bind. bind finds that view, casts the root and
 * returns the binding, or throws a NullPointerException naming the missing view.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.ScreenShotMenuView;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_screen_shot_menu: a LinearLayout root with one required ScreenShotMenuView.
 */
public final class AlbedorScreenShotMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScreenShotMenuView albedorScreenMenu;

  private AlbedorScreenShotMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ScreenShotMenuView albedorScreenMenu) {
    this.rootView = rootView;
    this.albedorScreenMenu = albedorScreenMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorScreenShotMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorScreenShotMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added with addView only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_screen_shot_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorScreenShotMenuBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is required, so any failure reports albedor_screen_menu.
    missingId: {
      id = R.id.albedor_screen_menu;
      // A view with this id but of another class fails the implicit cast with a
      // ClassCastException.
      ScreenShotMenuView albedorScreenMenu = ViewBindings.findChildViewById(rootView, id);
      if (albedorScreenMenu == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing menu view is reported before a wrong
      // root type.
      return new AlbedorScreenShotMenuBinding((LinearLayout) rootView, albedorScreenMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
