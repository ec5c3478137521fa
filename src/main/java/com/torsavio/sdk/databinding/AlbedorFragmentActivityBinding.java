/*
 * Provides typed access to a fragment host layout: a LinearLayout root that contains the
 * FrameLayout fragment_content. bind performs a single ID lookup, for that FrameLayout.
 * albedorFragmentLayout is not looked up by ID; it is taken from the root view itself, so it and
 * getRoot() refer to one object.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binds the albedor_fragment_activity layout, whose root LinearLayout is also exposed as
 * albedorFragmentLayout.
 */
public final class AlbedorFragmentActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.fragment_content; this is the only lookup in bind that can fail.
   */
  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final LinearLayout albedorFragmentLayout;

  private AlbedorFragmentActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContent, @NonNull LinearLayout albedorFragmentLayout) {
    this.rootView = rootView;
    this.fragmentContent = fragmentContent;
    this.albedorFragmentLayout = albedorFragmentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorFragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorFragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the call returns the layout root for bind. When attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.albedor_fragment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorFragmentActivityBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here reports R.id.fragment_content every time.
    missingId: {
      id = R.id.fragment_content;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      LinearLayout albedorFragmentLayout = (LinearLayout) rootView;

      // Both the root and albedorFragmentLayout are the same cast of rootView, so a
      // non-LinearLayout root throws ClassCastException.
      return new AlbedorFragmentActivityBinding((LinearLayout) rootView, fragmentContent,
          albedorFragmentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
