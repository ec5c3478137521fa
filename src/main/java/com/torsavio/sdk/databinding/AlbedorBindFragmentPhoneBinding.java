/*
 * Turns the albedor_bind_fragment_phone layout into one object with typed references to a
 * selection container, a phone-number view, a submit button and a verification-code view. It
 * follows the same inflate-then-bind path as the email binding. The lookup order differs: the
 * selection container is checked first and the phone-number view second.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PhoneNumberView;
import cn.torsavio.albedor.android.view.VerificationCodeView;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_bind_fragment_phone; shares the select-parent, submit and verification-code
 * IDs with the email layout but resolves them within its own root.
 */
public final class AlbedorBindFragmentPhoneBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts its argument to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  /**
   * The lookup result is assigned to a PhoneNumberView variable, so any other widget type under
   * this ID fails in bind with a ClassCastException.
   */
  @NonNull
  public final PhoneNumberView albedorPhonenumber;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  /**
   * Private, so a binding exists only after bind has confirmed that all four child views are
   * present.
   */
  private AlbedorBindFragmentPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull PhoneNumberView albedorPhonenumber, @NonNull AppCompatButton albedorSubmit,
      @NonNull VerificationCodeView albedorVerificationcode) {
    this.rootView = rootView;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorPhonenumber = albedorPhonenumber;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerificationcode = albedorVerificationcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorBindFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorBindFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the parent, if any, is used only for layout params.
    View root = inflater.inflate(R.layout.albedor_bind_fragment_phone, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorBindFragmentPhoneBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and identifies the
    // missing view.
    int id;
    missingId: {
      // The IDs are checked in this fixed order, so when several are missing, only the first one
      // in this sequence is reported.
      id = R.id.albedor_login_select_parent;
      LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelectParent == null) {
        break missingId;
      }

      id = R.id.albedor_phonenumber;
      PhoneNumberView albedorPhonenumber = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhonenumber == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      id = R.id.albedor_verificationcode;
      VerificationCodeView albedorVerificationcode = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationcode == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws a ClassCastException even
      // after every child was found.
      return new AlbedorBindFragmentPhoneBinding((LinearLayout) rootView, albedorLoginSelectParent,
          albedorPhonenumber, albedorSubmit, albedorVerificationcode);
    }
    // getResourceName turns the numeric ID into its resource name, so the NullPointerException
    // message carries a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
