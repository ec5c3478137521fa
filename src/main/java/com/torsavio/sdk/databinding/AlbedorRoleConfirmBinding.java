/*
 * Typed references for the role confirmation layout: a ConstraintLayout root holding a plain View,
 * a Button and a RecyclerView, all required. bind casts the root up front, then looks up the three
 * children in order. It either returns a binding holding them or throws a NullPointerException
 * naming the first absent one, and both inflate overloads end in bind.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_role_confirm; the root ConstraintLayout is exposed both as the root and as
 * albedorRoleConfirm.
 */
public final class AlbedorRoleConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout albedorRoleConfirm;

  /**
   * Declared as plain View, so any view class carrying this id passes the lookup's cast.
   */
  @NonNull
  public final View albedorRoleConfirmBlackview;

  @NonNull
  public final Button albedorRoleConfirmButton;

  @NonNull
  public final RecyclerView albedorRoleConfirmItem;

  private AlbedorRoleConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout albedorRoleConfirm, @NonNull View albedorRoleConfirmBlackview,
      @NonNull Button albedorRoleConfirmButton, @NonNull RecyclerView albedorRoleConfirmItem) {
    this.rootView = rootView;
    this.albedorRoleConfirm = albedorRoleConfirm;
    this.albedorRoleConfirmBlackview = albedorRoleConfirmBlackview;
    this.albedorRoleConfirmButton = albedorRoleConfirmButton;
    this.albedorRoleConfirmItem = albedorRoleConfirmItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRoleConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRoleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and added with addView afterwards, so a null parent with
    // attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.albedor_role_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRoleConfirmBinding bind(@NonNull View rootView) {
    // The root view itself is the albedor_role_confirm layout.
    final ConstraintLayout albedorRoleConfirm = (ConstraintLayout) rootView;

    // Each break leaves id set to the missing view's id, which the lines after the block turn into
    // a resource name for the exception.
    int id;
    missingId: {
      id = R.id.albedor_role_confirm_blackview;
      View albedorRoleConfirmBlackview = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmBlackview == null) {
        break missingId;
      }

      id = R.id.albedor_role_confirm_button;
      // A view with this id that is not a Button fails the implicit cast with a
      // ClassCastException.
      Button albedorRoleConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmButton == null) {
        break missingId;
      }

      id = R.id.albedor_role_confirm_item;
      RecyclerView albedorRoleConfirmItem = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmItem == null) {
        break missingId;
      }

      // albedorRoleConfirm and rootView refer to the same object, so changes through either field
      // affect one view.
      return new AlbedorRoleConfirmBinding((ConstraintLayout) rootView, albedorRoleConfirm,
          albedorRoleConfirmBlackview, albedorRoleConfirmButton, albedorRoleConfirmItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
