/*
 * Exposes the role confirmation header layout through typed fields: a ConstraintLayout root
 * holding a LinearLayout and three TextViews for level, role name and server, all required. The
 * inflate overloads build the tree and call bind. bind looks up the header first and the three
 * TextViews after it, then casts the root and returns the binding. The first absent view ends bind
 * with a NullPointerException naming it.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for albedor_role_confirm_header. The header LinearLayout is a required child, not the
 * root, which must be a ConstraintLayout.
 */
public final class AlbedorRoleConfirmHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout albedorRoleConfirmHeader;

  @NonNull
  public final TextView albedorRoleConfirmLevel;

  @NonNull
  public final TextView albedorRoleConfirmRolename;

  @NonNull
  public final TextView albedorRoleConfirmServer;

  private AlbedorRoleConfirmHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout albedorRoleConfirmHeader, @NonNull TextView albedorRoleConfirmLevel,
      @NonNull TextView albedorRoleConfirmRolename, @NonNull TextView albedorRoleConfirmServer) {
    this.rootView = rootView;
    this.albedorRoleConfirmHeader = albedorRoleConfirmHeader;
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
  public static AlbedorRoleConfirmHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRoleConfirmHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView after inflating, which makes a non-null parent a precondition
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.albedor_role_confirm_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRoleConfirmHeaderBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the code after the labeled block can name whichever
    // view broke out of it.
    int id;
    missingId: {
      // Checked first, so if the header and a TextView are both absent the error names
      // albedor_role_confirm_header.
      id = R.id.albedor_role_confirm_header;
      LinearLayout albedorRoleConfirmHeader = ViewBindings.findChildViewById(rootView, id);
      if (albedorRoleConfirmHeader == null) {
        break missingId;
      }

      id = R.id.albedor_role_confirm_level;
      // A view with this id that is not a TextView fails the implicit cast with a
      // ClassCastException rather than taking the missing-view path.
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

      // The root is cast only here, after every child is found, so a root of another type fails
      // with a ClassCastException only when all four children exist.
      return new AlbedorRoleConfirmHeaderBinding((ConstraintLayout) rootView,
          albedorRoleConfirmHeader, albedorRoleConfirmLevel, albedorRoleConfirmRolename,
          albedorRoleConfirmServer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
