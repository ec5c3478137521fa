/*
 * Binds the albedor_login_view form layout: a LinearLayout root holding five TextInputEditText
 * fields with their wrapper layouts, text views, a country icon, a checkbox, a PolicyTextView and
 * a submit button. inflate builds the layout and delegates to bind, which resolves nineteen child
 * views by id in a fixed order and either builds the binding or throws naming the first id it
 * could not find. Every field is final and set once in the private constructor, so one binding
 * always refers to the views of the hierarchy it was bound to.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.ClearInputLayout;
import cn.torsavio.albedor.android.view.PolicyTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsavio.sdk.R;

public final class AlbedorLoginViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView albedorCodeSendText;

  @NonNull
  public final AppCompatTextView albedorCountryCode;

  @NonNull
  public final LinearLayout albedorCountryCodeParent;

  @NonNull
  public final TextInputEditText albedorInputCode;

  @NonNull
  public final RelativeLayout albedorInputCodeParent;

  @NonNull
  public final TextInputEditText albedorInputEmail;

  @NonNull
  public final TextInputLayout albedorInputEmailParent;

  @NonNull
  public final TextInputEditText albedorInputPassword;

  /**
   * The password and confirmation wrappers are ClearInputLayout, while the email wrapper is a
   * TextInputLayout and the phone and code wrappers are RelativeLayouts; code reaching a wrapper
   * must use its declared type.
   */
  @NonNull
  public final ClearInputLayout albedorInputPasswordParent;

  @NonNull
  public final TextInputEditText albedorInputPasswordVerify;

  @NonNull
  public final ClearInputLayout albedorInputPasswordVerifyParent;

  @NonNull
  public final TextInputEditText albedorInputPhone;

  @NonNull
  public final RelativeLayout albedorInputPhoneParent;

  @NonNull
  public final CheckBox albedorRegisterCheckbox;

  @NonNull
  public final RelativeLayout albedorRegisterCheckboxParent;

  @NonNull
  public final PolicyTextView albedorRegisterPrivacy;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final AppCompatImageView ossisCountryIcon;

  @NonNull
  public final LinearLayout passwordParent;

  /**
   * Private so instances come only from bind, which has found every argument; parameter order must
   * match the call in bind, since many neighbours share a type and a swap would still compile.
   */
  private AlbedorLoginViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView albedorCodeSendText,
      @NonNull AppCompatTextView albedorCountryCode,
      @NonNull LinearLayout albedorCountryCodeParent, @NonNull TextInputEditText albedorInputCode,
      @NonNull RelativeLayout albedorInputCodeParent, @NonNull TextInputEditText albedorInputEmail,
      @NonNull TextInputLayout albedorInputEmailParent,
      @NonNull TextInputEditText albedorInputPassword,
      @NonNull ClearInputLayout albedorInputPasswordParent,
      @NonNull TextInputEditText albedorInputPasswordVerify,
      @NonNull ClearInputLayout albedorInputPasswordVerifyParent,
      @NonNull TextInputEditText albedorInputPhone,
      @NonNull RelativeLayout albedorInputPhoneParent, @NonNull CheckBox albedorRegisterCheckbox,
      @NonNull RelativeLayout albedorRegisterCheckboxParent,
      @NonNull PolicyTextView albedorRegisterPrivacy, @NonNull AppCompatButton albedorSubmit,
      @NonNull AppCompatImageView ossisCountryIcon, @NonNull LinearLayout passwordParent) {
    this.rootView = rootView;
    this.albedorCodeSendText = albedorCodeSendText;
    this.albedorCountryCode = albedorCountryCode;
    this.albedorCountryCodeParent = albedorCountryCodeParent;
    this.albedorInputCode = albedorInputCode;
    this.albedorInputCodeParent = albedorInputCodeParent;
    this.albedorInputEmail = albedorInputEmail;
    this.albedorInputEmailParent = albedorInputEmailParent;
    this.albedorInputPassword = albedorInputPassword;
    this.albedorInputPasswordParent = albedorInputPasswordParent;
    this.albedorInputPasswordVerify = albedorInputPasswordVerify;
    this.albedorInputPasswordVerifyParent = albedorInputPasswordVerifyParent;
    this.albedorInputPhone = albedorInputPhone;
    this.albedorInputPhoneParent = albedorInputPhoneParent;
    this.albedorRegisterCheckbox = albedorRegisterCheckbox;
    this.albedorRegisterCheckboxParent = albedorRegisterCheckboxParent;
    this.albedorRegisterPrivacy = albedorRegisterPrivacy;
    this.albedorSubmit = albedorSubmit;
    this.ossisCountryIcon = ossisCountryIcon;
    this.passwordParent = passwordParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent with attachToParent false only lends its layout parameters; attachToParent true
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.albedor_login_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id is assigned before its lookup because the code after the block reads id; without
    // that, the message would name the previous view. A layout missing both the email and password
    // inputs reports only albedor_input_email, since that lookup runs first.
    missingId: {
      id = R.id.albedor_code_send_text;
      AppCompatTextView albedorCodeSendText = ViewBindings.findChildViewById(rootView, id);
      if (albedorCodeSendText == null) {
        break missingId;
      }

      id = R.id.albedor_country_code;
      AppCompatTextView albedorCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (albedorCountryCode == null) {
        break missingId;
      }

      // Lookups run in field order, which puts albedor_country_code ahead of
      // albedor_country_code_parent.
      id = R.id.albedor_country_code_parent;
      LinearLayout albedorCountryCodeParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorCountryCodeParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_code;
      TextInputEditText albedorInputCode = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputCode == null) {
        break missingId;
      }

      id = R.id.albedor_input_code_parent;
      RelativeLayout albedorInputCodeParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputCodeParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_email;
      TextInputEditText albedorInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputEmail == null) {
        break missingId;
      }

      id = R.id.albedor_input_email_parent;
      TextInputLayout albedorInputEmailParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputEmailParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_password;
      TextInputEditText albedorInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPassword == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_parent;
      // findChildViewById is generic, so the ClearInputLayout type is applied at this assignment;
      // a view of another type under this id throws ClassCastException rather than the
      // missing-view exception.
      ClearInputLayout albedorInputPasswordParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_verify;
      TextInputEditText albedorInputPasswordVerify = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordVerify == null) {
        break missingId;
      }

      id = R.id.albedor_input_password_verify_parent;
      ClearInputLayout albedorInputPasswordVerifyParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPasswordVerifyParent == null) {
        break missingId;
      }

      id = R.id.albedor_input_phone;
      TextInputEditText albedorInputPhone = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPhone == null) {
        break missingId;
      }

      id = R.id.albedor_input_phone_parent;
      RelativeLayout albedorInputPhoneParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPhoneParent == null) {
        break missingId;
      }

      id = R.id.albedor_register_checkbox;
      CheckBox albedorRegisterCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegisterCheckbox == null) {
        break missingId;
      }

      id = R.id.albedor_register_checkbox_parent;
      RelativeLayout albedorRegisterCheckboxParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegisterCheckboxParent == null) {
        break missingId;
      }

      id = R.id.albedor_register_privacy;
      // Views after a miss are never searched, so a missing privacy view leaves albedor_submit and
      // the rest unchecked.
      PolicyTextView albedorRegisterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegisterPrivacy == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      // This id lacks the albedor prefix the others use, but it is still required and a missing
      // view throws like the rest.
      id = R.id.ossis_country_icon;
      AppCompatImageView ossisCountryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ossisCountryIcon == null) {
        break missingId;
      }

      // Last required lookup; only after it succeeds does control reach the constructor call.
      id = R.id.password_parent;
      LinearLayout passwordParent = ViewBindings.findChildViewById(rootView, id);
      if (passwordParent == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout, matching the rootView field; the nineteen found
      // views follow in constructor order.
      return new AlbedorLoginViewBinding((LinearLayout) rootView, albedorCodeSendText,
          albedorCountryCode, albedorCountryCodeParent, albedorInputCode, albedorInputCodeParent,
          albedorInputEmail, albedorInputEmailParent, albedorInputPassword,
          albedorInputPasswordParent, albedorInputPasswordVerify, albedorInputPasswordVerifyParent,
          albedorInputPhone, albedorInputPhoneParent, albedorRegisterCheckbox,
          albedorRegisterCheckboxParent, albedorRegisterPrivacy, albedorSubmit, ossisCountryIcon,
          passwordParent);
    }
    // Reached only by a break; for example a missing submit button leaves id at albedor_submit,
    // and getResourceName turns it into that entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
