/*
 * Wraps the albedor_clearview layout, whose root is itself the only view of interest. bind
 * performs no child lookups, so both fields end up referring to the same IconFontTextView.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

public final class AlbedorClearviewBinding implements ViewBinding {
  @NonNull
  private final IconFontTextView rootView;

  @NonNull
  public final IconFontTextView clearIcon;

  private AlbedorClearviewBinding(@NonNull IconFontTextView rootView,
      @NonNull IconFontTextView clearIcon) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
  }

  @Override
  @NonNull
  public IconFontTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorClearviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorClearviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_clearview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorClearviewBinding bind(@NonNull View rootView) {
    // Despite the NonNull annotation, a null argument is rejected explicitly with the message
    // "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no ID lookup, so any root that is not an IconFontTextView fails here with a
    // ClassCastException, and clearIcon is the same object that getRoot returns.
    IconFontTextView clearIcon = (IconFontTextView) rootView;

    return new AlbedorClearviewBinding((IconFontTextView) rootView, clearIcon);
  }
}
