/*
 * Gives typed access to an email login form: email and password inputs, a submit button,
 * forgot-password and register text views, a login-select container and the shared header. The
 * inflate overloads lead to bind, which finds each child in order. For the header, bind finds the
 * included view and then passes it to AlbedorFragmentHeadBinding.bind, which resolves the header's
 * inner views. The result holds the header as a nested binding object rather than a plain view, so
 * callers reach the back and close controls through albedorFragmentHead.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binds the albedor_login_fragment_email layout, including a nested header binding for the
 * included albedor_fragment_head view.
 */
public final class AlbedorLoginFragmentEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView albedorForgotPassword;

  /**
   * A nested binding, not a View. Its getRoot() returns the header view found under
   * R.id.albedor_fragment_head.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final AppCompatEditText albedorInputEmail;

  @NonNull
  public final AppCompatEditText albedorInputPassword;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final AppCompatTextView albedorRegister;

  @NonNull
  public final AppCompatButton albedorSubmit;

  private AlbedorLoginFragmentEmailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView albedorForgotPassword,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull AppCompatEditText albedorInputEmail,
      @NonNull AppCompatEditText albedorInputPassword,
      @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull AppCompatTextView albedorRegister, @NonNull AppCompatButton albedorSubmit) {
    this.rootView = rootView;
    this.albedorForgotPassword = albedorForgotPassword;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorInputEmail = albedorInputEmail;
    this.albedorInputPassword = albedorInputPassword;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorRegister = albedorRegister;
    this.albedorSubmit = albedorSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginFragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginFragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind receives this layout's root. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.albedor_login_fragment_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginFragmentEmailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw with id still set to the ID just tried, so the
    // message names the first missing view in field order.
    missingId: {
      id = R.id.albedor_forgot_password;
      AppCompatTextView albedorForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (albedorForgotPassword == null) {
        break missingId;
      }

      id = R.id.albedor_fragment_head;
      // Typed as plain View because its children are resolved by the nested binding, not here.
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a header missing one of its own children throws from
      // AlbedorFragmentHeadBinding.bind with the header's inner ID. This happens even if later
      // views in this layout are also absent, and the outer id variable plays no part in that
      // failure.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

      id = R.id.albedor_input_email;
      // If the view with this ID is a different class, the generic assignment throws
      // ClassCastException instead of breaking.
      AppCompatEditText albedorInputEmail = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.albedor_register;
      AppCompatTextView albedorRegister = ViewBindings.findChildViewById(rootView, id);
      if (albedorRegister == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every child
      // has already been bound.
      return new AlbedorLoginFragmentEmailBinding((LinearLayout) rootView, albedorForgotPassword,
          binding_albedorFragmentHead, albedorInputEmail, albedorInputPassword,
          albedorLoginSelectParent, albedorRegister, albedorSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
