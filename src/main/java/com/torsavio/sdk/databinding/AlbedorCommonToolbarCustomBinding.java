/*
 * Binds the five toolbar views of the R.layout.albedor_common_toolbar_custom layout after
 * inflating it straight into a parent the caller supplies. inflate attaches the layout's content
 * to that parent and passes the same parent to bind, so the parent becomes the binding's root.
 * bind finds each required child by id and either builds the binding or throws, naming the first
 * id it could not find.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

import java.util.Objects;

public final class AlbedorCommonToolbarCustomBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or the view given to bind, and is what getRoot returns.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar albedorCommonActionToolbar;

  @NonNull
  public final ImageView albedorCommonHeadFunctionIcon;

  @NonNull
  public final AppCompatTextView albedorCommonHeadFunctionText;

  @NonNull
  public final TextView albedorCommonHeadTitleCenter;

  @NonNull
  public final ImageView albedorTitleLogo;

  /**
   * Reached only from bind once every child is found; two parameters are ImageView, so swapping
   * the icon and logo arguments would still compile.
   */
  private AlbedorCommonToolbarCustomBinding(@NonNull View rootView,
      @NonNull Toolbar albedorCommonActionToolbar,
      @NonNull ImageView albedorCommonHeadFunctionIcon,
      @NonNull AppCompatTextView albedorCommonHeadFunctionText,
      @NonNull TextView albedorCommonHeadTitleCenter, @NonNull ImageView albedorTitleLogo) {
    this.rootView = rootView;
    this.albedorCommonActionToolbar = albedorCommonActionToolbar;
    this.albedorCommonHeadFunctionIcon = albedorCommonHeadFunctionIcon;
    this.albedorCommonHeadFunctionText = albedorCommonHeadFunctionText;
    this.albedorCommonHeadTitleCenter = albedorCommonHeadTitleCenter;
    this.albedorTitleLogo = albedorTitleLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorCommonToolbarCustomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails up front with the message "parent", since the content must be attached to a parent and
    // bind then searches that parent.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this call attaches the content; its return value is dropped because
    // the lookups run against parent.
    inflater.inflate(R.layout.albedor_common_toolbar_custom, parent);
    return bind(parent);
  }

  @NonNull
  public static AlbedorCommonToolbarCustomBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed.
      id = R.id.albedor_common_action_toolbar;
      // A view with this id that is not a Toolbar throws ClassCastException at this assignment.
      Toolbar albedorCommonActionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonActionToolbar == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_function_icon;
      ImageView albedorCommonHeadFunctionIcon = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadFunctionIcon == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_function_text;
      AppCompatTextView albedorCommonHeadFunctionText = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadFunctionText == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_title_center;
      TextView albedorCommonHeadTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadTitleCenter == null) {
        break missingId;
      }

      id = R.id.albedor_title_logo;
      ImageView albedorTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (albedorTitleLogo == null) {
        break missingId;
      }

      return new AlbedorCommonToolbarCustomBinding(rootView, albedorCommonActionToolbar,
          albedorCommonHeadFunctionIcon, albedorCommonHeadFunctionText,
          albedorCommonHeadTitleCenter, albedorTitleLogo);
    }
    // getResourceName gives the full package:type/entry name; for example, with only the logo
    // missing, the message ends in id/albedor_title_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
