/*
 * Turns the albedor_bind_fragment layout into one object that holds typed references to fourteen
 * child views and the root. Both inflate overloads build the tree from the layout resource, may
 * add it to a parent, and then pass it to bind. bind is the one place where views are looked up
 * and checked. It resolves the IDs in a fixed order and either returns a binding with every field
 * set or throws on the first ID it cannot find, so a caller never gets a binding with a null
 * field.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binding for the albedor_bind_fragment layout, whose root must be a LinearLayout; every field is
 * resolved once in bind and never reassigned.
 */
public final class AlbedorBindFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its static type matches the cast that bind
   * applies to the root it receives.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the layout may put any widget type under this ID without breaking
   * bind.
   */
  @NonNull
  public final View albedorBindDivider;

  /**
   * The lookup result is assigned to an AppCompatTextView variable, so the view under this ID must
   * be an AppCompatTextView or a subclass, or bind fails with a ClassCastException at that
   * assignment.
   */
  @NonNull
  public final AppCompatTextView albedorBindEmail;

  @NonNull
  public final AppCompatTextView albedorBindPhone;

  @NonNull
  public final LinearLayout albedorConnectedContent;

  /**
   * Two RelativeLayout containers, connected and unconnected, are resolved separately, and each
   * has its own content LinearLayout and text view.
   */
  @NonNull
  public final RelativeLayout albedorConnectedParent;

  @NonNull
  public final TextView albedorConnectedText;

  @NonNull
  public final LinearLayout albedorLoginSelect;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final LinearLayout albedorLoginStyleOtherPlatform;

  @NonNull
  public final LinearLayout albedorLoginWithEmail;

  @NonNull
  public final LinearLayout albedorLoginWithPhoneLayout;

  @NonNull
  public final TextView albedorNotConnectedText;

  @NonNull
  public final LinearLayout albedorUnconnectedContent;

  @NonNull
  public final RelativeLayout albedorUnconnectedParent;

  /**
   * Private, so instances come only from bind, after every argument has already been checked for
   * null.
   */
  private AlbedorBindFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull View albedorBindDivider, @NonNull AppCompatTextView albedorBindEmail,
      @NonNull AppCompatTextView albedorBindPhone, @NonNull LinearLayout albedorConnectedContent,
      @NonNull RelativeLayout albedorConnectedParent, @NonNull TextView albedorConnectedText,
      @NonNull LinearLayout albedorLoginSelect, @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull LinearLayout albedorLoginStyleOtherPlatform,
      @NonNull LinearLayout albedorLoginWithEmail,
      @NonNull LinearLayout albedorLoginWithPhoneLayout, @NonNull TextView albedorNotConnectedText,
      @NonNull LinearLayout albedorUnconnectedContent,
      @NonNull RelativeLayout albedorUnconnectedParent) {
    this.rootView = rootView;
    this.albedorBindDivider = albedorBindDivider;
    this.albedorBindEmail = albedorBindEmail;
    this.albedorBindPhone = albedorBindPhone;
    this.albedorConnectedContent = albedorConnectedContent;
    this.albedorConnectedParent = albedorConnectedParent;
    this.albedorConnectedText = albedorConnectedText;
    this.albedorLoginSelect = albedorLoginSelect;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorLoginStyleOtherPlatform = albedorLoginStyleOtherPlatform;
    this.albedorLoginWithEmail = albedorLoginWithEmail;
    this.albedorLoginWithPhoneLayout = albedorLoginWithPhoneLayout;
    this.albedorNotConnectedText = albedorNotConnectedText;
    this.albedorUnconnectedContent = albedorUnconnectedContent;
    this.albedorUnconnectedParent = albedorUnconnectedParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view object that was passed to bind, not a copy or a new inflation.
    return rootView;
  }

  @NonNull
  public static AlbedorBindFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorBindFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can use it to build matching
    // layout params, while the actual add happens explicitly below.
    View root = inflater.inflate(R.layout.albedor_bind_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Resolution happens after any attach, so a missing ID throws even though the root may already
    // be in the parent.
    return bind(root);
  }

  @NonNull
  public static AlbedorBindFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the ID of the failed lookup after a
    // break.
    int id;
    // Any break from this block skips the return and falls through to the exception below, which
    // makes the block act as a single failure path for all fourteen lookups.
    missingId: {
      id = R.id.albedor_bind_divider;
      View albedorBindDivider = ViewBindings.findChildViewById(rootView, id);
      if (albedorBindDivider == null) {
        break missingId;
      }

      id = R.id.albedor_bind_email;
      AppCompatTextView albedorBindEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorBindEmail == null) {
        break missingId;
      }

      id = R.id.albedor_bind_phone;
      AppCompatTextView albedorBindPhone = ViewBindings.findChildViewById(rootView, id);
      if (albedorBindPhone == null) {
        break missingId;
      }

      id = R.id.albedor_connected_content;
      LinearLayout albedorConnectedContent = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedContent == null) {
        break missingId;
      }

      id = R.id.albedor_connected_parent;
      RelativeLayout albedorConnectedParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedParent == null) {
        break missingId;
      }

      id = R.id.albedor_connected_text;
      TextView albedorConnectedText = ViewBindings.findChildViewById(rootView, id);
      if (albedorConnectedText == null) {
        break missingId;
      }

      id = R.id.albedor_login_select;
      LinearLayout albedorLoginSelect = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelect == null) {
        break missingId;
      }

      id = R.id.albedor_login_select_parent;
      LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginSelectParent == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_other_platform;
      LinearLayout albedorLoginStyleOtherPlatform = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleOtherPlatform == null) {
        break missingId;
      }

      id = R.id.albedor_login_with_email;
      LinearLayout albedorLoginWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginWithEmail == null) {
        break missingId;
      }

      id = R.id.albedor_login_with_phone_layout;
      LinearLayout albedorLoginWithPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginWithPhoneLayout == null) {
        break missingId;
      }

      id = R.id.albedor_not_connected_text;
      TextView albedorNotConnectedText = ViewBindings.findChildViewById(rootView, id);
      if (albedorNotConnectedText == null) {
        break missingId;
      }

      id = R.id.albedor_unconnected_content;
      LinearLayout albedorUnconnectedContent = ViewBindings.findChildViewById(rootView, id);
      if (albedorUnconnectedContent == null) {
        break missingId;
      }

      id = R.id.albedor_unconnected_parent;
      RelativeLayout albedorUnconnectedParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorUnconnectedParent == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; the children were found under it,
      // not on it.
      return new AlbedorBindFragmentBinding((LinearLayout) rootView, albedorBindDivider,
          albedorBindEmail, albedorBindPhone, albedorConnectedContent, albedorConnectedParent,
          albedorConnectedText, albedorLoginSelect, albedorLoginSelectParent,
          albedorLoginStyleOtherPlatform, albedorLoginWithEmail, albedorLoginWithPhoneLayout,
          albedorNotConnectedText, albedorUnconnectedContent, albedorUnconnectedParent);
    }
    // Example: if albedor_bind_divider and albedor_bind_email are found but albedor_bind_phone is
    // not, id still holds R.id.albedor_bind_phone, so the message names that resource and the
    // later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
