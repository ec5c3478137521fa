package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds the views of one phone area code row; the recommended and all headings and the divider
 * are shown only on the first row.
 */
public final class AlbedorPhoneareaItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albedorPhoneareaAll;

  @NonNull
  public final TextView albedorPhoneareaCode;

  @NonNull
  public final View albedorPhoneareaDriver;

  @NonNull
  public final AppCompatImageView albedorPhoneareaIcon;

  @NonNull
  public final TextView albedorPhoneareaName;

  @NonNull
  public final TextView albedorPhoneareaRecommended;

  private AlbedorPhoneareaItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albedorPhoneareaAll, @NonNull TextView albedorPhoneareaCode,
      @NonNull View albedorPhoneareaDriver, @NonNull AppCompatImageView albedorPhoneareaIcon,
      @NonNull TextView albedorPhoneareaName, @NonNull TextView albedorPhoneareaRecommended) {
    this.rootView = rootView;
    this.albedorPhoneareaAll = albedorPhoneareaAll;
    this.albedorPhoneareaCode = albedorPhoneareaCode;
    this.albedorPhoneareaDriver = albedorPhoneareaDriver;
    this.albedorPhoneareaIcon = albedorPhoneareaIcon;
    this.albedorPhoneareaName = albedorPhoneareaName;
    this.albedorPhoneareaRecommended = albedorPhoneareaRecommended;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPhoneareaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPhoneareaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_phonearea_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPhoneareaItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_phonearea_all;
      TextView albedorPhoneareaAll = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaAll == null) {
        break missingId;
      }

      id = R.id.albedor_phonearea_code;
      TextView albedorPhoneareaCode = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaCode == null) {
        break missingId;
      }

      id = R.id.albedor_phonearea_driver;
      View albedorPhoneareaDriver = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaDriver == null) {
        break missingId;
      }

      id = R.id.albedor_phonearea_icon;
      AppCompatImageView albedorPhoneareaIcon = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaIcon == null) {
        break missingId;
      }

      id = R.id.albedor_phonearea_name;
      TextView albedorPhoneareaName = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaName == null) {
        break missingId;
      }

      id = R.id.albedor_phonearea_recommended;
      TextView albedorPhoneareaRecommended = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhoneareaRecommended == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new AlbedorPhoneareaItemBinding((LinearLayout) rootView, albedorPhoneareaAll,
          albedorPhoneareaCode, albedorPhoneareaDriver, albedorPhoneareaIcon, albedorPhoneareaName,
          albedorPhoneareaRecommended);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
