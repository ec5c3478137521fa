/*
 * Wraps the login-history layout in an object that holds direct references to its root
 * LinearLayout and its ListView, so callers skip repeated lookups. Both inflate overloads end in
 * bind, which is the only place an instance is built. bind either returns a binding with every
 * view present or throws, so a caller never gets a half-filled binding.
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

import com.torsavio.sdk.R;

/**
 * Binds the views of R.layout.albedor_pop_login_history; the root must be a LinearLayout holding a
 * ListView with id albedor_history_list.
 */
public final class AlbedorPopLoginHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView albedorHistoryList;

  /**
   * Private, so bind is the only way to get an instance, and both fields are non-null once it
   * exists.
   */
  private AlbedorPopLoginHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ListView albedorHistoryList) {
    this.rootView = rootView;
    this.albedorHistoryList = albedorHistoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPopLoginHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPopLoginHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching: the inflater then uses parent only to
    // build the root's layout params, and attaching happens through addView below. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.albedor_pop_login_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPopLoginHistoryBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.albedor_history_list;
      ListView albedorHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (albedorHistoryList == null) {
        break missingId;
      }

      return new AlbedorPopLoginHistoryBinding((LinearLayout) rootView, albedorHistoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
