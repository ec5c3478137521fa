/*
 * Binds the video history layout: a close icon, a content container and a list view under a
 * LinearLayout root. Both inflate overloads inflate the layout and delegate to bind. bind checks
 * the three required children in order and, between those lookups, reuses the root as a fourth
 * field without any lookup. A missing child is reported by resource name through a
 * NullPointerException, and no binding is built.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

/**
 * Binds the video history layout. Its LinearLayout root also serves as albedorFragmentLayout.
 */
public final class AlbedorVideoHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentContent;

  @NonNull
  public final IconFontTextView albedorClose;

  @NonNull
  public final LinearLayout albedorFragmentLayout;

  @NonNull
  public final ListView albedorVideoHistoryList;

  /**
   * Private so that instances are created only by bind after its null checks.
   */
  private AlbedorVideoHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentContent, @NonNull IconFontTextView albedorClose,
      @NonNull LinearLayout albedorFragmentLayout, @NonNull ListView albedorVideoHistoryList) {
    this.rootView = rootView;
    this.fragmentContent = fragmentContent;
    this.albedorClose = albedorClose;
    this.albedorFragmentLayout = albedorFragmentLayout;
    this.albedorVideoHistoryList = albedorVideoHistoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorVideoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorVideoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; the view is added to the parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.albedor_video_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorVideoHistoryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_content;
      // The search covers the root's descendants only, so fragment_content must sit below the root
      // to be found.
      LinearLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.albedor_close;
      IconFontTextView albedorClose = ViewBindings.findChildViewById(rootView, id);
      if (albedorClose == null) {
        break missingId;
      }

      // No lookup and no id change happen here: this field and rootView hold the same object, and
      // a root that is not a LinearLayout throws ClassCastException before the list lookup runs.
      LinearLayout albedorFragmentLayout = (LinearLayout) rootView;

      id = R.id.albedor_video_history_List;
      ListView albedorVideoHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoHistoryList == null) {
        break missingId;
      }

      return new AlbedorVideoHistoryBinding((LinearLayout) rootView, fragmentContent, albedorClose,
          albedorFragmentLayout, albedorVideoHistoryList);
    }
    // Example: if the list view is absent, id holds R.id.albedor_video_history_List at the break,
    // and the message names that id rather than the close icon or the container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
