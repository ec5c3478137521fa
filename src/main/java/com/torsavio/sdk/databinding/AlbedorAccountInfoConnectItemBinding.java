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
 * Typed view references for one row of albedor_account_info_connect_item. The divider is typed as
 * a plain View, so any view class works for it.
 */
public final class AlbedorAccountInfoConnectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View albedorBindDivider;

  @NonNull
  public final TextView albedorConnectedIcon;

  @NonNull
  public final TextView albedorConnectedPlatform;

  @NonNull
  public final TextView albedorConnectedUsername;

  @NonNull
  public final TextView albedorUnconnected;

  private AlbedorAccountInfoConnectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View albedorBindDivider, @NonNull TextView albedorConnectedIcon,
      @NonNull TextView albedorConnectedPlatform, @NonNull TextView albedorConnectedUsername,
      @NonNull TextView albedorUnconnected) {
    this.rootView = rootView;
    this.albedorBindDivider = albedorBindDivider;
    this.albedorConnectedIcon = albedorConnectedIcon;
    this.albedorConnectedPlatform = albedorConnectedPlatform;
    this.albedorConnectedUsername = albedorConnectedUsername;
    this.albedorUnconnected = albedorUnconnected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorAccountInfoConnectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Inflation itself never attaches to
   * parent.
   */
  @NonNull
  public static AlbedorAccountInfoConnectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_account_info_connect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All five views are required, and the first one missing aborts with an exception naming its id.
   * The root must be a RelativeLayout.
   */
  @NonNull
  public static AlbedorAccountInfoConnectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albedor_bind_divider;
      View albedorBindDivider = ViewBindings.findChildViewById(rootView, id);
      if (albedorBindDivider == null) {
        break missingId;
      }

      id = R.id.albedor_connected_icon;
      TextView albedorConnectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedIcon == null) {
        break missingId;
      }

      id = R.id.albedor_connected_platform;
      TextView albedorConnectedPlatform = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedPlatform == null) {
        break missingId;
      }

      id = R.id.albedor_connected_username;
      TextView albedorConnectedUsername = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedUsername == null) {
        break missingId;
      }

      id = R.id.albedor_unconnected;
      TextView albedorUnconnected = ViewBindings.findChildViewById(rootView, id);
      if (albedorUnconnected == null) {
        break missingId;
      }

      return new AlbedorAccountInfoConnectItemBinding((RelativeLayout) rootView, albedorBindDivider,
          albedorConnectedIcon, albedorConnectedPlatform, albedorConnectedUsername,
          albedorUnconnected);
    }
    // id is the last one tried, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
