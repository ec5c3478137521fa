/*
 * Turns the albedor_common_dialog_notitle layout into one object with typed references to a button
 * row and five text views used as cancel, content, confirm, text and title. Both inflate overloads
 * build the tree and pass it to bind. bind checks the six IDs in a fixed order and returns a
 * complete binding or throws on the first ID it cannot find. No field is reassigned after
 * construction.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_common_dialog_notitle; the root must be a RelativeLayout and all six
 * children must be present.
 */
public final class AlbedorCommonDialogNotitleBinding implements ViewBinding {
  /**
   * Stored with the RelativeLayout type that bind casts to and that getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only LinearLayout here; all the other fields are plain TextView, so the layout may use any
   * TextView subclass under those IDs.
   */
  @NonNull
  public final LinearLayout albedorCommonDialogNotitleButton;

  @NonNull
  public final TextView albedorCommonDialogNotitleCancel;

  @NonNull
  public final TextView albedorCommonDialogNotitleContent;

  @NonNull
  public final TextView albedorCommonDialogNotitleSure;

  @NonNull
  public final TextView albedorCommonDialogNotitleText;

  @NonNull
  public final TextView albedorCommonDialogTitle;

  /**
   * Private; the only caller is bind, which passes six references it has already checked for null.
   */
  private AlbedorCommonDialogNotitleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout albedorCommonDialogNotitleButton,
      @NonNull TextView albedorCommonDialogNotitleCancel,
      @NonNull TextView albedorCommonDialogNotitleContent,
      @NonNull TextView albedorCommonDialogNotitleSure,
      @NonNull TextView albedorCommonDialogNotitleText,
      @NonNull TextView albedorCommonDialogTitle) {
    this.rootView = rootView;
    this.albedorCommonDialogNotitleButton = albedorCommonDialogNotitleButton;
    this.albedorCommonDialogNotitleCancel = albedorCommonDialogNotitleCancel;
    this.albedorCommonDialogNotitleContent = albedorCommonDialogNotitleContent;
    this.albedorCommonDialogNotitleSure = albedorCommonDialogNotitleSure;
    this.albedorCommonDialogNotitleText = albedorCommonDialogNotitleText;
    this.albedorCommonDialogTitle = albedorCommonDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorCommonDialogNotitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorCommonDialogNotitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when a parent is supplied, so the parent only informs
    // layout params and the add happens explicitly below.
    View root = inflater.inflate(R.layout.albedor_common_dialog_notitle, parent, false);
    // addView is called on parent directly, so parent must not be null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorCommonDialogNotitleBinding bind(@NonNull View rootView) {
    // Keeps the last attempted ID for the error path after a break.
    int id;
    missingId: {
      // IDs are checked top to bottom in this order, and only the first missing one is ever
      // reported.
      id = R.id.albedor_common_dialog_notitle_button;
      LinearLayout albedorCommonDialogNotitleButton = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogNotitleButton == null) {
        break missingId;
      }

      id = R.id.albedor_common_dialog_notitle_cancel;
      TextView albedorCommonDialogNotitleCancel = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogNotitleCancel == null) {
        break missingId;
      }

      id = R.id.albedor_common_dialog_notitle_content;
      TextView albedorCommonDialogNotitleContent = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogNotitleContent == null) {
        break missingId;
      }

      id = R.id.albedor_common_dialog_notitle_sure;
      TextView albedorCommonDialogNotitleSure = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogNotitleSure == null) {
        break missingId;
      }

      id = R.id.albedor_common_dialog_notitle_text;
      TextView albedorCommonDialogNotitleText = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogNotitleText == null) {
        break missingId;
      }

      // albedor_common_dialog_title is looked up like the others and is required, even though the
      // layout's name refers to a dialog without a title.
      id = R.id.albedor_common_dialog_title;
      TextView albedorCommonDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonDialogTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; a different root type throws a
      // ClassCastException here, after all six children were found.
      return new AlbedorCommonDialogNotitleBinding((RelativeLayout) rootView,
          albedorCommonDialogNotitleButton, albedorCommonDialogNotitleCancel,
          albedorCommonDialogNotitleContent, albedorCommonDialogNotitleSure,
          albedorCommonDialogNotitleText, albedorCommonDialogTitle);
    }
    // Example: with albedor_common_dialog_notitle_content absent, the button and cancel lookups
    // succeed, id is left at the content ID, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
