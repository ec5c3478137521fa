package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds the views of one payment country row: its name, flag and selection radio button.
 */
public final class AlbedorPaymentCountryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView albedorPaySelectlocaleFlag;

  @NonNull
  public final TextView albedorPaySelectlocaleName;

  @NonNull
  public final RadioButton albedorPaySelectlocaleRadio;

  private AlbedorPaymentCountryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView albedorPaySelectlocaleFlag, @NonNull TextView albedorPaySelectlocaleName,
      @NonNull RadioButton albedorPaySelectlocaleRadio) {
    this.rootView = rootView;
    this.albedorPaySelectlocaleFlag = albedorPaySelectlocaleFlag;
    this.albedorPaySelectlocaleName = albedorPaySelectlocaleName;
    this.albedorPaySelectlocaleRadio = albedorPaySelectlocaleRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPaymentCountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPaymentCountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_payment_country_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPaymentCountryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_pay_selectlocale_flag;
      ImageView albedorPaySelectlocaleFlag = ViewBindings.findChildViewById(rootView, id);
      if (albedorPaySelectlocaleFlag == null) {
        break missingId;
      }

      id = R.id.albedor_pay_selectlocale_name;
      TextView albedorPaySelectlocaleName = ViewBindings.findChildViewById(rootView, id);
      if (albedorPaySelectlocaleName == null) {
        break missingId;
      }

      id = R.id.albedor_pay_selectlocale_radio;
      RadioButton albedorPaySelectlocaleRadio = ViewBindings.findChildViewById(rootView, id);
      if (albedorPaySelectlocaleRadio == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new AlbedorPaymentCountryItemBinding((LinearLayout) rootView,
          albedorPaySelectlocaleFlag, albedorPaySelectlocaleName, albedorPaySelectlocaleRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
