/*
 * Binds the verification code layout, a RelativeLayout root holding one AppCompat text view and
 * one AppCompat edit text, and exposes both through final fields. Both inflate overloads inflate
 * the layout and hand the result to bind. bind looks up the text view first and the edit text
 * second, builds the binding only when both exist, and otherwise throws an exception naming the
 * first id that was not found.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorVerificationCodeViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView albedorCodeSendText;

  @NonNull
  public final AppCompatEditText albedorInputCode;

  /**
   * Private so that a binding exists only after bind has found both children.
   */
  private AlbedorVerificationCodeViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView albedorCodeSendText, @NonNull AppCompatEditText albedorInputCode) {
    this.rootView = rootView;
    this.albedorCodeSendText = albedorCodeSendText;
    this.albedorInputCode = albedorInputCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorVerificationCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorVerificationCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached; adding the view happens
    // only when attachToParent is true, and only then is the parent used.
    View root = inflater.inflate(R.layout.albedor_verification_code_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorVerificationCodeViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.albedor_code_send_text;
      // findChildViewById searches the root's descendants, so a matching id on the root itself
      // does not count as found.
      AppCompatTextView albedorCodeSendText = ViewBindings.findChildViewById(rootView, id);
      if (albedorCodeSendText == null) {
        break missingId;
      }

      id = R.id.albedor_input_code;
      AppCompatEditText albedorInputCode = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputCode == null) {
        break missingId;
      }

      // Reaching this line means both lookups returned non-null; the cast requires the layout's
      // root to be a RelativeLayout, or it throws ClassCastException.
      return new AlbedorVerificationCodeViewBinding((RelativeLayout) rootView, albedorCodeSendText,
          albedorInputCode);
    }
    // id holds the last id assigned before the break; for example, a missing edit text yields a
    // message ending in ":id/albedor_input_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
