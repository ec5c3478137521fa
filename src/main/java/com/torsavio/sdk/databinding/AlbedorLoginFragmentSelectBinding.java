/*
 * Gives the login selector screen typed access to its views. inflate builds the
 * albedor_login_fragment_select layout and passes the root to bind. bind looks up each required
 * child by id in a fixed order and hands them all to the private constructor. The head view is
 * wrapped in its own AlbedorFragmentHeadBinding, so callers reach its children through
 * albedorFragmentHead. Every reference is final and set once, so an instance stays tied to the one
 * view tree it was bound from. A missing view ends binding with an exception that names that
 * view's resource.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds typed references to the views of the albedor_login_fragment_select layout, all looked up
 * once in bind so callers never search by id again.
 */
public final class AlbedorLoginFragmentSelectBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the root it receives to LinearLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the head view, not the raw view, so the head's children are
   * reached through it.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  @NonNull
  public final LinearLayout albedorLoginSelect;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final LinearLayout albedorLoginStyleOtherPlatform;

  /**
   * This Button and the five other selector Buttons below are each required: if any one is absent
   * from the layout, bind throws instead of leaving a field null.
   */
  @NonNull
  public final Button albedorLoginStyleSelectorFacebook;

  @NonNull
  public final Button albedorLoginStyleSelectorGoogle;

  @NonNull
  public final Button albedorLoginStyleSelectorLine;

  @NonNull
  public final LinearLayout albedorLoginStyleSelectorNoticeLayout;

  @NonNull
  public final Button albedorLoginStyleSelectorQooapp;

  @NonNull
  public final Button albedorLoginStyleSelectorTwitter;

  @NonNull
  public final Button albedorLoginStyleSelectorVk;

  /**
   * A LinearLayout container here, while the email variant of this screen has no such field and
   * the phone variant binds its email switch as a Button.
   */
  @NonNull
  public final LinearLayout albedorLoginWithEmail;

  /**
   * A LinearLayout in this layout, whereas the email variant binds its phone switch as a Button
   * named albedorLoginWithPhone.
   */
  @NonNull
  public final LinearLayout albedorLoginWithPhoneLayout;

  /**
   * Only bind calls this, and only after every view has been found, so none of the fields is ever
   * null.
   */
  private AlbedorLoginFragmentSelectBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull LinearLayout albedorLoginSelect, @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull LinearLayout albedorLoginStyleOtherPlatform,
      @NonNull Button albedorLoginStyleSelectorFacebook,
      @NonNull Button albedorLoginStyleSelectorGoogle, @NonNull Button albedorLoginStyleSelectorLine,
      @NonNull LinearLayout albedorLoginStyleSelectorNoticeLayout,
      @NonNull Button albedorLoginStyleSelectorQooapp, @NonNull Button albedorLoginStyleSelectorTwitter,
      @NonNull Button albedorLoginStyleSelectorVk, @NonNull LinearLayout albedorLoginWithEmail,
      @NonNull LinearLayout albedorLoginWithPhoneLayout) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorLoginSelect = albedorLoginSelect;
    this.albedorLoginSelectParent = albedorLoginSelectParent;
    this.albedorLoginStyleOtherPlatform = albedorLoginStyleOtherPlatform;
    this.albedorLoginStyleSelectorFacebook = albedorLoginStyleSelectorFacebook;
    this.albedorLoginStyleSelectorGoogle = albedorLoginStyleSelectorGoogle;
    this.albedorLoginStyleSelectorLine = albedorLoginStyleSelectorLine;
    this.albedorLoginStyleSelectorNoticeLayout = albedorLoginStyleSelectorNoticeLayout;
    this.albedorLoginStyleSelectorQooapp = albedorLoginStyleSelectorQooapp;
    this.albedorLoginStyleSelectorTwitter = albedorLoginStyleSelectorTwitter;
    this.albedorLoginStyleSelectorVk = albedorLoginStyleSelectorVk;
    this.albedorLoginWithEmail = albedorLoginWithEmail;
    this.albedorLoginWithPhoneLayout = albedorLoginWithPhoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginFragmentSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the root itself. parent is still passed
    // so the root's layout params are built for that container, and attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.albedor_login_fragment_select, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that
    // failed. For example, if albedor_login_select is absent, the head has already been found and
    // bound, id equals R.id.albedor_login_select, and the code after the block reports that name.
    // When several views are missing, the order of lookups decides which one is reported.
    missingId: {
      id = R.id.albedor_fragment_head;
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // The head is bound as soon as it is found, so this step runs before any later view is
      // checked.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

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

      id = R.id.albedor_login_style_selector_facebook;
      Button albedorLoginStyleSelectorFacebook = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorFacebook == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_google;
      Button albedorLoginStyleSelectorGoogle = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorGoogle == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_line;
      Button albedorLoginStyleSelectorLine = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorLine == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_notice_layout;
      LinearLayout albedorLoginStyleSelectorNoticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorNoticeLayout == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_qooapp;
      Button albedorLoginStyleSelectorQooapp = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorQooapp == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_twitter;
      Button albedorLoginStyleSelectorTwitter = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorTwitter == null) {
        break missingId;
      }

      id = R.id.albedor_login_style_selector_vk;
      Button albedorLoginStyleSelectorVk = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginStyleSelectorVk == null) {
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

      // The cast comes after all lookups, so a missing child is reported before a wrongly typed
      // root would raise ClassCastException.
      return new AlbedorLoginFragmentSelectBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorLoginSelect, albedorLoginSelectParent,
          albedorLoginStyleOtherPlatform, albedorLoginStyleSelectorFacebook,
          albedorLoginStyleSelectorGoogle, albedorLoginStyleSelectorLine,
          albedorLoginStyleSelectorNoticeLayout, albedorLoginStyleSelectorQooapp,
          albedorLoginStyleSelectorTwitter, albedorLoginStyleSelectorVk, albedorLoginWithEmail,
          albedorLoginWithPhoneLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a result from bind always holds every view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
