/*
 * Binds the albedor_login_history_item_other layout, which exposes no child views: inflate builds
 * it, bind only checks and casts the root, and getRoot returns that root.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torsavio.sdk.R;

public final class AlbedorLoginHistoryItemOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AlbedorLoginHistoryItemOtherBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginHistoryItemOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginHistoryItemOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_login_history_item_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginHistoryItemOtherBinding bind(@NonNull View rootView) {
    // With no ids to look up, a null root is the one case rejected here, with an exception that
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException instead.
    return new AlbedorLoginHistoryItemOtherBinding((LinearLayout) rootView);
  }
}
