/*
 * Wraps one inflated login history row: inflate turns the albedor_login_history_item layout into
 * views and hands the root to bind, which finds an account TextView, an icon ImageView, a date
 * TextView and a tag TextView by id. The found views are kept in final fields set once by the
 * private constructor. Callers either inflate a fresh row or call bind on a row view they already
 * hold, then read the public fields; getRoot returns the RelativeLayout the row was bound from.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorLoginHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView albedorLoginHistoryAccount;

  @NonNull
  public final ImageView albedorLoginHistoryIcon;

  @NonNull
  public final TextView albedorLoginHistoryRecentDate;

  @NonNull
  public final TextView albedorLoginHistoryTag;

  private AlbedorLoginHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView albedorLoginHistoryAccount, @NonNull ImageView albedorLoginHistoryIcon,
      @NonNull TextView albedorLoginHistoryRecentDate, @NonNull TextView albedorLoginHistoryTag) {
    this.rootView = rootView;
    this.albedorLoginHistoryAccount = albedorLoginHistoryAccount;
    this.albedorLoginHistoryIcon = albedorLoginHistoryIcon;
    this.albedorLoginHistoryRecentDate = albedorLoginHistoryRecentDate;
    this.albedorLoginHistoryTag = albedorLoginHistoryTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the row comes back unattached and without layout
    // parameters from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for it; attaching is
    // done separately below, so attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.albedor_login_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginHistoryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_login_history_account;
      TextView albedorLoginHistoryAccount = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginHistoryAccount == null) {
        break missingId;
      }

      id = R.id.albedor_login_history_icon;
      ImageView albedorLoginHistoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginHistoryIcon == null) {
        break missingId;
      }

      id = R.id.albedor_login_history_recent_date;
      TextView albedorLoginHistoryRecentDate = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginHistoryRecentDate == null) {
        break missingId;
      }

      id = R.id.albedor_login_history_tag;
      TextView albedorLoginHistoryTag = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginHistoryTag == null) {
        break missingId;
      }

      // The cast assumes the bound view is a RelativeLayout; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new AlbedorLoginHistoryItemBinding((RelativeLayout) rootView,
          albedorLoginHistoryAccount, albedorLoginHistoryIcon, albedorLoginHistoryRecentDate,
          albedorLoginHistoryTag);
    }
    // Turns the saved int id into its resource name, so a row lacking only the tag view reports
    // the albedor_login_history_tag entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
