/*
 * Gives the email variant of the login selector typed access to its views. inflate builds
 * albedor_login_fragment_select_email and passes the root to bind, which finds each required child
 * by id in a fixed order and hands them to the private constructor. Compared with
 * AlbedorLoginFragmentSelectBinding, it adds an email input field and a next button, and it binds
 * the phone switch as a Button rather than a layout. The head view is wrapped in
 * AlbedorFragmentHeadBinding. All references are final and tied to the single tree that was bound,
 * and a missing view stops binding with an exception naming its resource.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds typed references to the views of the albedor_login_fragment_select_email layout, found
 * once in bind; it adds the email input, phone switch and next button to the shared selector
 * views.
 */
public final class AlbedorLoginFragmentSelectEmailBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the given view to LinearLayout, so the layout's top
   * element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding wrapping the head view, so the head's own children are reached through this
   * field.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

  /**
   * Email entry field. The lookup result is assigned to an AppCompatEditText local, so an element
   * of another type with this id fails with ClassCastException inside bind.
   */
  @NonNull
  public final AppCompatEditText albedorInputEmail;

  @NonNull
  public final LinearLayout albedorLoginSelect;

  @NonNull
  public final LinearLayout albedorLoginSelectParent;

  @NonNull
  public final LinearLayout albedorLoginStyleOtherPlatform;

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
   * A Button here, where the plain selector layout has a LinearLayout named
   * albedorLoginWithPhoneLayout. Code shared between the two screens cannot treat these fields as
   * one type.
   */
  @NonNull
  public final Button albedorLoginWithPhone;

  /**
   * Next button, found last in bind, so it is reported as missing only when every earlier view
   * exists.
   */
  @NonNull
  public final AppCompatButton albedorNext;

  /**
   * Private so that instances come only from bind, which supplies each argument only after its
   * lookup has succeeded.
   */
  private AlbedorLoginFragmentSelectEmailBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull AppCompatEditText albedorInputEmail, @NonNull LinearLayout albedorLoginSelect,
      @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull LinearLayout albedorLoginStyleOtherPlatform,
      @NonNull Button albedorLoginStyleSelectorFacebook,
      @NonNull Button albedorLoginStyleSelectorGoogle, @NonNull Button albedorLoginStyleSelectorLine,
      @NonNull LinearLayout albedorLoginStyleSelectorNoticeLayout,
      @NonNull Button albedorLoginStyleSelectorQooapp, @NonNull Button albedorLoginStyleSelectorTwitter,
      @NonNull Button albedorLoginStyleSelectorVk, @NonNull Button albedorLoginWithPhone,
      @NonNull AppCompatButton albedorNext) {
    this.rootView = rootView;
    this.albedorFragmentHead = albedorFragmentHead;
    this.albedorInputEmail = albedorInputEmail;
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
    this.albedorLoginWithPhone = albedorLoginWithPhone;
    this.albedorNext = albedorNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginFragmentSelectEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container layout params are applied, and the caller must add the root
    // to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, and parent only shapes the layout params. Attaching happens
    // in the step below, so both paths end in the same bind call.
    View root = inflater.inflate(R.layout.albedor_login_fragment_select_email, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on
    // parent without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so breaking out leaves it naming the first view not found. For
    // example, if the head exists but albedor_input_email does not, the break happens at the
    // second lookup and the message names albedor_input_email, even if later views are also
    // absent.
    missingId: {
      id = R.id.albedor_fragment_head;
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // Binding the head here means it happens before the email field and the other views are
      // searched for.
      AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

      id = R.id.albedor_input_email;
      AppCompatEditText albedorInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorInputEmail == null) {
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

      id = R.id.albedor_login_with_phone;
      Button albedorLoginWithPhone = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginWithPhone == null) {
        break missingId;
      }

      id = R.id.albedor_next;
      AppCompatButton albedorNext = ViewBindings.findChildViewById(rootView, id);
      if (albedorNext == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded, so a missing child is
      // reported ahead of a root of the wrong type.
      return new AlbedorLoginFragmentSelectEmailBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorInputEmail, albedorLoginSelect,
          albedorLoginSelectParent, albedorLoginStyleOtherPlatform,
          albedorLoginStyleSelectorFacebook, albedorLoginStyleSelectorGoogle,
          albedorLoginStyleSelectorLine, albedorLoginStyleSelectorNoticeLayout,
          albedorLoginStyleSelectorQooapp, albedorLoginStyleSelectorTwitter,
          albedorLoginStyleSelectorVk, albedorLoginWithPhone, albedorNext);
    }
    // Runs only after a break. The id left in the variable is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning a partly filled binding, so every field of
    // a returned instance is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
