package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Typed references for albedor_bind_dialog_notice. Both child views are required and the root is a
 * LinearLayout.
 */
public final class AlbedorBindDialogNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView albedorContinue;

  @NonNull
  public final LinearLayout albedorImmediateAssociation;

  private AlbedorBindDialogNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView albedorContinue,
      @NonNull LinearLayout albedorImmediateAssociation) {
    this.rootView = rootView;
    this.albedorContinue = albedorContinue;
    this.albedorImmediateAssociation = albedorImmediateAssociation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorBindDialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the view is added to it after
   * inflation.
   */
  @NonNull
  public static AlbedorBindDialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_bind_dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing view. A root that is not a LinearLayout throws ClassCastException.
   */
  @NonNull
  public static AlbedorBindDialogNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albedor_continue;
      AppCompatTextView albedorContinue = ViewBindings.findChildViewById(rootView, id);
      if (albedorContinue == null) {
        break missingId;
      }

      id = R.id.albedor_immediate_association;
      LinearLayout albedorImmediateAssociation = ViewBindings.findChildViewById(rootView, id);
      if (albedorImmediateAssociation == null) {
        break missingId;
      }

      return new AlbedorBindDialogNoticeBinding((LinearLayout) rootView, albedorContinue,
          albedorImmediateAssociation);
    }
    // Names the missing view's resource in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
