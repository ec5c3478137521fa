/*
 * Binds the video dialog layout: a RelativeLayout root with a dialog container, a player view, a
 * close icon, save and share buttons, a share row and one optional container. Both inflate
 * overloads inflate the layout and then delegate to bind. bind checks six required children in
 * order, lets the optional one be null, and builds the binding only when every required lookup
 * succeeds. The first required id found missing is reported by resource name through a
 * NullPointerException.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.torsavio.sdk.R;

/**
 * Binds the video dialog layout. Every view is required except albedorVideoParent, which may be
 * null.
 */
public final class AlbedorVideoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout albedorDialogParent;

  @NonNull
  public final PlayerView albedorPlayerView;

  @NonNull
  public final IconFontTextView albedorVideoDetailClose;

  @NonNull
  public final Button albedorVideoDialogSave;

  @NonNull
  public final Button albedorVideoDialogShare;

  @Nullable
  public final RelativeLayout albedorVideoParent;

  @NonNull
  public final LinearLayout albedorVideoShareParent;

  /**
   * Private so that instances come only from bind; every parameter except albedorVideoParent has
   * already passed a null check by then.
   */
  private AlbedorVideoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout albedorDialogParent, @NonNull PlayerView albedorPlayerView,
      @NonNull IconFontTextView albedorVideoDetailClose, @NonNull Button albedorVideoDialogSave,
      @NonNull Button albedorVideoDialogShare, @Nullable RelativeLayout albedorVideoParent,
      @NonNull LinearLayout albedorVideoShareParent) {
    this.rootView = rootView;
    this.albedorDialogParent = albedorDialogParent;
    this.albedorPlayerView = albedorPlayerView;
    this.albedorVideoDetailClose = albedorVideoDetailClose;
    this.albedorVideoDialogSave = albedorVideoDialogSave;
    this.albedorVideoDialogShare = albedorVideoDialogShare;
    this.albedorVideoParent = albedorVideoParent;
    this.albedorVideoShareParent = albedorVideoShareParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows the parent's layout params; the view is
    // added to the parent afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.albedor_video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorVideoDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are missing, because the
      // block exits at the first null.
      id = R.id.albedor_dialog_parent;
      RelativeLayout albedorDialogParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorDialogParent == null) {
        break missingId;
      }

      id = R.id.albedor_playerView;
      PlayerView albedorPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (albedorPlayerView == null) {
        break missingId;
      }

      id = R.id.albedor_video_detail_close;
      IconFontTextView albedorVideoDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoDetailClose == null) {
        break missingId;
      }

      id = R.id.albedor_video_dialog_save;
      Button albedorVideoDialogSave = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoDialogSave == null) {
        break missingId;
      }

      id = R.id.albedor_video_dialog_share;
      Button albedorVideoDialogShare = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoDialogShare == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      RelativeLayout albedorVideoParent = ViewBindings.findChildViewById(rootView,
          R.id.albedor_video_parent);

      // The optional lookup above never writes id, so the value set here is the one reported if
      // the share row is missing, and a null albedorVideoParent can never lead to the throw.
      id = R.id.albedor_video_share_parent;
      LinearLayout albedorVideoShareParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoShareParent == null) {
        break missingId;
      }

      // The root itself is cast and kept as rootView, separate from albedorDialogParent, which is
      // one of its descendants; a root of another type causes a ClassCastException here.
      return new AlbedorVideoDialogBinding((RelativeLayout) rootView, albedorDialogParent,
          albedorPlayerView, albedorVideoDetailClose, albedorVideoDialogSave,
          albedorVideoDialogShare, albedorVideoParent, albedorVideoShareParent);
    }
    // Example: if the player view and the save button are both absent, the block exits at the
    // player view, and the message names only albedor_playerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
