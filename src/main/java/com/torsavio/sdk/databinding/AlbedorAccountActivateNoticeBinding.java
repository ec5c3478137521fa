package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PolicyTextView;

import com.torsavio.sdk.R;

/**
 * Holds typed references to the views of albedor_account_activate_notice. All four child views are
 * required.
 */
public final class AlbedorAccountActivateNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton albedorAccountActivate;

  @NonNull
  public final PolicyTextView albedorAccountDeletionDescription;

  @NonNull
  public final TextView albedorAccountDeletionTitle;

  @NonNull
  public final AppCompatButton albedorAccountOther;

  private AlbedorAccountActivateNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton albedorAccountActivate,
      @NonNull PolicyTextView albedorAccountDeletionDescription,
      @NonNull TextView albedorAccountDeletionTitle,
      @NonNull AppCompatButton albedorAccountOther) {
    this.rootView = rootView;
    this.albedorAccountActivate = albedorAccountActivate;
    this.albedorAccountDeletionDescription = albedorAccountDeletionDescription;
    this.albedorAccountDeletionTitle = albedorAccountDeletionTitle;
    this.albedorAccountOther = albedorAccountOther;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorAccountActivateNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated with attachToParent false and added afterwards. parent must therefore be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static AlbedorAccountActivateNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_account_activate_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id in turn and stops at the first one missing. The root must be a
   * RelativeLayout, otherwise the cast throws ClassCastException.
   */
  @NonNull
  public static AlbedorAccountActivateNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albedor_account_activate;
      AppCompatButton albedorAccountActivate = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountActivate == null) {
        break missingId;
      }

      id = R.id.albedor_account_deletion_description;
      PolicyTextView albedorAccountDeletionDescription = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionDescription == null) {
        break missingId;
      }

      id = R.id.albedor_account_deletion_title;
      TextView albedorAccountDeletionTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionTitle == null) {
        break missingId;
      }

      id = R.id.albedor_account_other;
      AppCompatButton albedorAccountOther = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountOther == null) {
        break missingId;
      }

      return new AlbedorAccountActivateNoticeBinding((RelativeLayout) rootView,
          albedorAccountActivate, albedorAccountDeletionDescription, albedorAccountDeletionTitle,
          albedorAccountOther);
    }
    // id still holds the first missing view's id, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
