/*
 * Binds the albedor_pay_history_custom layout, whose root is kept as a plain View rather than cast
 * to a layout type. bind tries the collapsing toolbar and the toolbar parent without requiring
 * them, requires the background image, the history RecyclerView and a TextView, and throws naming
 * the first of those three that is missing. Callers must null-check the two @Nullable fields
 * before use.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.AlbedorCollapsingToolbarLayout;
import cn.torsavio.albedor.android.view.ResizableImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.torsavio.sdk.R;

public final class AlbedorPayHistoryCustomBinding implements ViewBinding {
  /**
   * Typed as View so bind needs no cast and accepts any root view type.
   */
  @NonNull
  private final View rootView;

  /**
   * Null when the bound layout has no collapsingtoolbarlayout id; bind does not fail for it.
   */
  @Nullable
  public final AlbedorCollapsingToolbarLayout collapsingtoolbarlayout;

  @NonNull
  public final ResizableImageView customBg;

  @NonNull
  public final RecyclerView albedorPayHistoryLayout;

  @NonNull
  public final TextView text;

  /**
   * Null when toolbar_parent is absent; like collapsingtoolbarlayout it is looked up outside the
   * required checks.
   */
  @Nullable
  public final AppBarLayout toolbarParent;

  private AlbedorPayHistoryCustomBinding(@NonNull View rootView,
      @Nullable AlbedorCollapsingToolbarLayout collapsingtoolbarlayout,
      @NonNull ResizableImageView customBg, @NonNull RecyclerView albedorPayHistoryLayout,
      @NonNull TextView text, @Nullable AppBarLayout toolbarParent) {
    this.rootView = rootView;
    this.collapsingtoolbarlayout = collapsingtoolbarlayout;
    this.customBg = customBg;
    this.albedorPayHistoryLayout = albedorPayHistoryLayout;
    this.text = text;
    this.toolbarParent = toolbarParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPayHistoryCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPayHistoryCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_pay_history_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPayHistoryCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing;
    // the toolbar views are optional and may be null.
    AlbedorCollapsingToolbarLayout collapsingtoolbarlayout = ViewBindings.findChildViewById(rootView,
        R.id.collapsingtoolbarlayout);
    // Only customBg, albedorPayHistoryLayout and text are required; a missing one ends the block
    // with id set to its id.
    int id;
    missingId: {
      id = R.id.custom_bg;
      ResizableImageView customBg = ViewBindings.findChildViewById(rootView, id);
      if (customBg == null) {
        break missingId;
      }

      id = R.id.albedor_pay_history_layout;
      RecyclerView albedorPayHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayHistoryLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Looked up only after the required three succeed and with no break, so its absence leaves
      // the field null instead of failing.
      AppBarLayout toolbarParent = ViewBindings.findChildViewById(rootView, R.id.toolbar_parent);

      // rootView goes in uncast, unlike the other bindings whose root fields are typed layouts.
      return new AlbedorPayHistoryCustomBinding(rootView, collapsingtoolbarlayout, customBg,
          albedorPayHistoryLayout, text, toolbarParent);
    }
    // For example, a layout with text but no custom_bg reports custom_bg, because that lookup runs
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
