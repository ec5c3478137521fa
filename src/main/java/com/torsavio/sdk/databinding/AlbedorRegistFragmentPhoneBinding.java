/*
 * Builds a typed holder for the phone registration layout: the root LinearLayout, a nested binding
 * for the included head, and seven more child views. inflate loads the layout, optionally adds it
 * to a parent, and always ends in bind. bind walks the ids in a fixed order, hands the head view
 * to AlbedorFragmentHeadBinding.bind, and breaks out at the first absent id to throw a
 * NullPointerException naming it. Since the constructor is reachable only from bind, a returned
 * instance never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PhoneNumberView;
import cn.torsavio.albedor.android.view.PolicyTextView;
import cn.torsavio.albedor.android.view.VerificationCodeView;

import com.torsavio.sdk.R;

/**
 * Binds R.layout.albedor_regist_fragment_phone; the head include is wrapped in its own binding and
 * every field is required.
 */
public final class AlbedorRegistFragmentPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The object returned by AlbedorFragmentHeadBinding.bind for the view at
   * R.id.albedor_fragment_head, not the view itself.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final PhoneNumberView albedorPhonenumber;

  @NonNull
  public final CheckBox albedorRegisterCheckbox;

  @NonNull
  public final RelativeLayout albedorRegisterCheckboxParent;

  @NonNull
  public final PolicyTextView albedorRegisterPrivacy;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  /**
   * Private; bind reaches this only after all eight lookups have returned non-null views, so all
   * nine fields are set and non-null.
   */
  private AlbedorRegistFragmentPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull PhoneNumberView albedorPhonenumber, @NonNull CheckBox albedorRegisterCheckbox,
      @NonNull RelativeLayout albedorRegisterCheckboxParent,
      @NonNull PolicyTextView albedorRegisterPrivacy, @NonNull AppCompatButton albedorSubmit,
      @NonNull VerificationCodeView albedorVerificationcode) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorPhonenumber = albedorPhonenumber;
    this.albedorRegisterCheckbox = albedorRegisterCheckbox;
    this.albedorRegisterCheckboxParent = albedorRegisterCheckboxParent;
    this.albedorRegisterPrivacy = albedorRegisterPrivacy;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerificationcode = albedorVerificationcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRegistFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRegistFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching: parent supplies only layout params here,
    // and the attach is done by addView. That call needs a non-null parent, and it runs before
    // bind, so root stays in parent if bind then throws.
    View root = inflater.inflate(R.layout.albedor_regist_fragment_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRegistFragmentPhoneBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.albedor_fragment_head;
      // Fetched as a plain View, because the nested binding decides the concrete type of the head.
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // Not inside the null check, so any exception from the nested bind propagates as is. It runs
      // before the remaining seven lookups are tried.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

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

      // The checkbox and its RelativeLayout parent are looked up separately, and each must exist
      // on its own; finding the parent does not stand in for the child.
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
      PolicyTextView albedorRegisterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegisterPrivacy == null) {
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

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new AlbedorRegistFragmentPhoneBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorLoginSelectParent, albedorPhonenumber,
          albedorRegisterCheckbox, albedorRegisterCheckboxParent, albedorRegisterPrivacy,
          albedorSubmit, albedorVerificationcode);
    }
    // id names the first absent view in lookup order. For instance, if albedor_phonenumber is
    // missing, the message ends with its resource name in package:id/albedor_phonenumber form, and
    // the checkbox, privacy, submit and verification code lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
