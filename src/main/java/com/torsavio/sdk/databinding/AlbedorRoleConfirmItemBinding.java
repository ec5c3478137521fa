/*
 * Wraps the role confirmation item layout: a ConstraintLayout root with three required TextViews
 * for level, role name and server. The inflate overloads create the tree and call bind. bind finds
 * the TextViews in that order, then casts the root and returns the binding, or throws a
 * NullPointerException naming the first absent view.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_role_confirm_item: the same three text views as the header binding, but with
 * no header LinearLayout.
 */
public final class AlbedorRoleConfirmItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * These three fields use the same ids as the header binding, so bind succeeds on any
   * ConstraintLayout root that contains those ids, whichever layout it came from.
   */
  @NonNull
  public final TextView albedorRoleConfirmLevel;

  @NonNull
  public final TextView albedorRoleConfirmRolename;

  @NonNull
  public final TextView albedorRoleConfirmServer;

  private AlbedorRoleConfirmItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albedorRoleConfirmLevel, @NonNull TextView albedorRoleConfirmRolename,
      @NonNull TextView albedorRoleConfirmServer) {
    this.rootView = rootView;
    this.albedorRoleConfirmLevel = albedorRoleConfirmLevel;
    this.albedorRoleConfirmRolename = albedorRoleConfirmRolename;
    this.albedorRoleConfirmServer = albedorRoleConfirmServer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRoleConfirmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRoleConfirmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached and added by addView afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.albedor_role_confirm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRoleConfirmItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If more than one TextView is missing, only the first in the order level, rolename, server
      // appears in the exception.
      id = R.id.albedor_role_confirm_level;
      TextView albedorRoleConfirmLevel = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmLevel == null) {
        break missingId;
      }

      id = R.id.albedor_role_confirm_rolename;
      TextView albedorRoleConfirmRolename = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmRolename == null) {
        break missingId;
      }

      id = R.id.albedor_role_confirm_server;
      TextView albedorRoleConfirmServer = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmServer == null) {
        break missingId;
      }

      // The root cast follows the lookups, so a wrong root type shows up as a ClassCastException
      // only when all three children are present.
      return new AlbedorRoleConfirmItemBinding((ConstraintLayout) rootView, albedorRoleConfirmLevel,
          albedorRoleConfirmRolename, albedorRoleConfirmServer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
