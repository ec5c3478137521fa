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

import com.torsavio.sdk.R;

/**
 * Typed references for albedor_account_info_default. Both child views are required and the root is
 * a LinearLayout.
 */
public final class AlbedorAccountInfoDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout albedorAccountInfoLayout;

  @NonNull
  public final TextView albedorAccountInfoPolicy;

  private AlbedorAccountInfoDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout albedorAccountInfoLayout,
      @NonNull TextView albedorAccountInfoPolicy) {
    this.rootView = rootView;
    this.albedorAccountInfoLayout = albedorAccountInfoLayout;
    this.albedorAccountInfoPolicy = albedorAccountInfoPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorAccountInfoDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static AlbedorAccountInfoDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_account_info_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first missing id, and the root is cast to LinearLayout.
   */
  @NonNull
  public static AlbedorAccountInfoDefaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      return new AlbedorAccountInfoDefaultBinding((LinearLayout) rootView, albedorAccountInfoLayout,
          albedorAccountInfoPolicy);
    }
    // Converts the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
