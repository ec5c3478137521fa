/*
 * Binds the albedor_pay_history_default layout, a LinearLayout root with a RecyclerView and a
 * TextView that bind both requires. inflate creates the views and delegates to bind, which throws
 * naming the first missing id. The two fields share names and types with the custom pay history
 * binding, which adds image and toolbar views.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorPayHistoryDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView albedorPayHistoryLayout;

  @NonNull
  public final TextView text;

  private AlbedorPayHistoryDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView albedorPayHistoryLayout, @NonNull TextView text) {
    this.rootView = rootView;
    this.albedorPayHistoryLayout = albedorPayHistoryLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPayHistoryDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPayHistoryDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true throws on addView, so attaching needs a real parent.
    View root = inflater.inflate(R.layout.albedor_pay_history_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPayHistoryDefaultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_pay_history_layout;
      RecyclerView albedorPayHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayHistoryLayout == null) {
        break missingId;
      }

      // Reached only after the list is found, so a layout missing both views reports
      // albedor_pay_history_layout.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root other than LinearLayout throws ClassCastException here rather than the missing-view
      // exception.
      return new AlbedorPayHistoryDefaultBinding((LinearLayout) rootView, albedorPayHistoryLayout,
          text);
    }
    // getResourceName turns the saved int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
