/*
 * Wraps the root of R.layout.albedor_empty, a ConstraintLayout with no child references, so bind
 * only checks and casts the root.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torsavio.sdk.R;

public final class AlbedorEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AlbedorEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's own root; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.albedor_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorEmptyBinding bind(@NonNull View rootView) {
    // The explicit null check gives the message "rootView"; a non-null view of another class fails
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AlbedorEmptyBinding((ConstraintLayout) rootView);
  }
}
