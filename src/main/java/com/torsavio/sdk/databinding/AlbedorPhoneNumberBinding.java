package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds the country code label and the phone number field of PhoneNumberView.
 */
public final class AlbedorPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView albedorCountryCode;

  @NonNull
  public final AppCompatEditText albedorInputPhone;

  private AlbedorPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView albedorCountryCode, @NonNull AppCompatEditText albedorInputPhone) {
    this.rootView = rootView;
    this.albedorCountryCode = albedorCountryCode;
    this.albedorInputPhone = albedorInputPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPhoneNumberBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_country_code;
      AppCompatTextView albedorCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (albedorCountryCode == null) {
        break missingId;
      }

      id = R.id.albedor_input_phone;
      AppCompatEditText albedorInputPhone = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputPhone == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new AlbedorPhoneNumberBinding((LinearLayout) rootView, albedorCountryCode,
          albedorInputPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
