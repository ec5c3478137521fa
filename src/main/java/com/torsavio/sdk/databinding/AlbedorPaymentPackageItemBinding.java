package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds the views of one payment channel row: its name and its image.
 */
public final class AlbedorPaymentPackageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView albedorPaymentPackageItemChannelImg;

  @NonNull
  public final TextView albedorPaymentPackageItemChannelName;

  private AlbedorPaymentPackageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView albedorPaymentPackageItemChannelImg,
      @NonNull TextView albedorPaymentPackageItemChannelName) {
    this.rootView = rootView;
    this.albedorPaymentPackageItemChannelImg = albedorPaymentPackageItemChannelImg;
    this.albedorPaymentPackageItemChannelName = albedorPaymentPackageItemChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPaymentPackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPaymentPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_payment_package_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPaymentPackageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_payment_package_item_channel_img;
      ImageView albedorPaymentPackageItemChannelImg = ViewBindings.findChildViewById(rootView, id);
      if (albedorPaymentPackageItemChannelImg == null) {
        break missingId;
      }

      id = R.id.albedor_payment_package_item_channel_name;
      TextView albedorPaymentPackageItemChannelName = ViewBindings.findChildViewById(rootView, id);
      if (albedorPaymentPackageItemChannelName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new AlbedorPaymentPackageItemBinding((LinearLayout) rootView,
          albedorPaymentPackageItemChannelImg, albedorPaymentPackageItemChannelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
