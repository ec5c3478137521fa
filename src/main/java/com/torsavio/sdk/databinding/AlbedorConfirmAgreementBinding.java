/*
 * Binds the views of R.layout.albedor_confirm_agreement, whose root is a LinearLayout. Both
 * inflate methods inflate without attaching, optionally add the result to parent, and pass it to
 * bind. bind finds four required children by id and throws on the first one missing.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PolicyTextView;

import com.torsavio.sdk.R;

public final class AlbedorConfirmAgreementBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to LinearLayout, so another root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton albedorConfirmAgree;

  @NonNull
  public final AppCompatButton albedorConfirmDisagree;

  @NonNull
  public final TextView albedorConfirmTitle;

  @NonNull
  public final PolicyTextView policyTextView;

  /**
   * The two AppCompatButton parameters come first; swapping the agree and disagree arguments would
   * compile but swap the fields.
   */
  private AlbedorConfirmAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton albedorConfirmAgree,
      @NonNull AppCompatButton albedorConfirmDisagree, @NonNull TextView albedorConfirmTitle,
      @NonNull PolicyTextView policyTextView) {
    this.rootView = rootView;
    this.albedorConfirmAgree = albedorConfirmAgree;
    this.albedorConfirmDisagree = albedorConfirmDisagree;
    this.albedorConfirmTitle = albedorConfirmTitle;
    this.policyTextView = policyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorConfirmAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorConfirmAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root; attaching is
    // done below so it happens only on request.
    View root = inflater.inflate(R.layout.albedor_confirm_agreement, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorConfirmAgreementBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.albedor_confirm_agree;
      AppCompatButton albedorConfirmAgree = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgree == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_disagree;
      AppCompatButton albedorConfirmDisagree = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmDisagree == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_title;
      TextView albedorConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmTitle == null) {
        break missingId;
      }

      id = R.id.policyTextView;
      // The field is typed as PolicyTextView, so a plain TextView with this id fails the cast
      // here.
      PolicyTextView policyTextView = ViewBindings.findChildViewById(rootView, id);
      if (policyTextView == null) {
        break missingId;
      }

      return new AlbedorConfirmAgreementBinding((LinearLayout) rootView, albedorConfirmAgree,
          albedorConfirmDisagree, albedorConfirmTitle, policyTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
