/*
 * Builds a typed holder for the email registration layout: the root LinearLayout, a nested binding
 * over the included head view, and nine more child views. inflate loads the layout, optionally
 * attaches it, and passes the root to bind. bind resolves the ids in a fixed order and hands the
 * head view to AlbedorFragmentHeadBinding.bind. It then either returns a fully populated instance
 * or throws with the name of the first absent id. Instances come only from bind, so every field is
 * non-null after construction.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PassportInputLayout;
import cn.torsavio.albedor.android.view.PolicyTextView;
import cn.torsavio.albedor.android.view.VerificationCodeView;

import com.google.android.material.textfield.TextInputEditText;
import com.torsavio.sdk.R;

/**
 * Binds R.layout.albedor_regist_fragment_email, including a nested AlbedorFragmentHeadBinding for
 * the included head view; every field is required.
 */
public final class AlbedorRegistFragmentEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the object built by AlbedorFragmentHeadBinding.bind over the view found at
   * R.id.albedor_fragment_head, not that view itself.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final TextInputEditText albedorInputEmail;

  @NonNull
  public final AppCompatEditText albedorInputPassword;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final CheckBox albedorRegisterCheckbox;

  @NonNull
  public final RelativeLayout albedorRegisterCheckboxParent;

  @NonNull
  public final PolicyTextView albedorRegisterPrivacy;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final PassportInputLayout albedorVerificationPassword;

  @NonNull
  public final VerificationCodeView albedorVerificationcode;

  /**
   * Private; bind passes each argument only after its null check, so none of the eleven fields is
   * null.
   */
  private AlbedorRegistFragmentEmailBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull TextInputEditText albedorInputEmail,
      @NonNull AppCompatEditText albedorInputPassword,
      @NonNull LinearLayout albedorLoginSelectParent, @NonNull CheckBox albedorRegisterCheckbox,
      @NonNull RelativeLayout albedorRegisterCheckboxParent,
      @NonNull PolicyTextView albedorRegisterPrivacy, @NonNull AppCompatButton albedorSubmit,
      @NonNull PassportInputLayout albedorVerificationPassword,
      @NonNull VerificationCodeView albedorVerificationcode) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorInputEmail = albedorInputEmail;
    this.albedorInputPassword = albedorInputPassword;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorRegisterCheckbox = albedorRegisterCheckbox;
    this.albedorRegisterCheckboxParent = albedorRegisterCheckboxParent;
    this.albedorRegisterPrivacy = albedorRegisterPrivacy;
    this.albedorSubmit = albedorSubmit;
    this.albedorVerificationPassword = albedorVerificationPassword;
    this.albedorVerificationcode = albedorVerificationcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRegistFragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRegistFragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, because attaching is done separately by
    // addView. When attachToParent is true, parent must be non-null, and root is added before bind
    // runs, so it stays attached even if bind throws.
    View root = inflater.inflate(R.layout.albedor_regist_fragment_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRegistFragmentEmailBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.albedor_fragment_head;
      // The head is fetched as a plain View, because its concrete type is left to the nested
      // binding.
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // This runs before the remaining nine lookups. Anything the nested bind throws leaves this
      // method directly, and the outer id variable plays no part in that message.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

      id = R.id.albedor_input_email;
      TextInputEditText albedorInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputEmail == null) {
        break missingId;
      }

      id = R.id.albedor_input_password;
      AppCompatEditText albedorInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPassword == null) {
        break missingId;
      }

      id = R.id.albedor_login_select_parent;
      LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelectParent == null) {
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
      PolicyTextView albedorRegisterPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegisterPrivacy == null) {
        break missingId;
      }

      // The realname layout uses the same id, but each binding searches only under its own
      // rootView, so the two do not clash.
      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      id = R.id.albedor_verification_password;
      PassportInputLayout albedorVerificationPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationPassword == null) {
        break missingId;
      }

      id = R.id.albedor_verificationcode;
      VerificationCodeView albedorVerificationcode = ViewBindings.findChildViewById(rootView, id);
      if (albedorVerificationcode == null) {
        break missingId;
      }

      // Reached only when all ten lookups have returned views. The LinearLayout cast throws
      // ClassCastException for any other root type.
      return new AlbedorRegistFragmentEmailBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorInputEmail, albedorInputPassword,
          albedorLoginSelectParent, albedorRegisterCheckbox, albedorRegisterCheckboxParent,
          albedorRegisterPrivacy, albedorSubmit, albedorVerificationPassword,
          albedorVerificationcode);
    }
    // id names the first absent view in lookup order. If albedor_input_email is present but
    // albedor_input_password is not, the message ends with the resource name of
    // albedor_input_password in package:id/name form, and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
