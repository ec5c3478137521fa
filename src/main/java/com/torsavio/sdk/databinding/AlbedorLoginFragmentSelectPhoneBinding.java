/*
 * Gives the phone variant of the login selector typed access to its views. inflate builds
 * albedor_login_fragment_select_phone and passes the root to bind, which finds each required child
 * by id in a fixed order and passes them to the private constructor. Compared with
 * AlbedorLoginFragmentSelectBinding, it adds a PhoneNumberView, a next button and an email switch
 * typed as Button. The head view is wrapped in AlbedorFragmentHeadBinding. References are final
 * and belong to the one tree bound, and a missing view makes bind throw with that view's resource
 * name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PhoneNumberView;

import com.torsavio.sdk.R;

/**
 * Holds typed references to the views of the albedor_login_fragment_select_phone layout, found
 * once in bind; it adds the phone number field, email switch and next button to the shared
 * selector views.
 */
public final class AlbedorLoginFragmentSelectPhoneBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds the same object bind received, cast to LinearLayout, so the
   * layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding made from the head view, through which the head's children are reached.
   */
  @NonNull
  public final AlbedorFragmentHeadBinding albedorFragmentHead;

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
   * A Button in this layout, while the plain selector binds albedorLoginWithEmail as a
   * LinearLayout. Code shared with that screen cannot use one type for both fields.
   */
  @NonNull
  public final Button albedorLoginWithEmail;

  /**
   * Next button. Its lookup comes just before the phone number field, so if both are absent the
   * message names albedor_next.
   */
  @NonNull
  public final AppCompatButton albedorNext;

  /**
   * Phone number field of type PhoneNumberView. The element with this id must be that type or a
   * subclass, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final PhoneNumberView albedorPhonenumber;

  /**
   * Private, so bind is the only way to construct an instance, and it passes each view only after
   * finding it.
   */
  private AlbedorLoginFragmentSelectPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
      @NonNull LinearLayout albedorLoginSelect, @NonNull LinearLayout albedorLoginSelectParent,
      @NonNull LinearLayout albedorLoginStyleOtherPlatform,
      @NonNull Button albedorLoginStyleSelectorFacebook,
      @NonNull Button albedorLoginStyleSelectorGoogle, @NonNull Button albedorLoginStyleSelectorLine,
      @NonNull LinearLayout albedorLoginStyleSelectorNoticeLayout,
      @NonNull Button albedorLoginStyleSelectorQooapp, @NonNull Button albedorLoginStyleSelectorTwitter,
      @NonNull Button albedorLoginStyleSelectorVk, @NonNull Button albedorLoginWithEmail,
      @NonNull AppCompatButton albedorNext, @NonNull PhoneNumberView albedorPhonenumber) {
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
    this.albedorNext = albedorNext;
    this.albedorPhonenumber = albedorPhonenumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorLoginFragmentSelectPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout params and is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater. parent is given only so the root's layout params fit
    // that container, and attaching is done separately below.
    View root = inflater.inflate(R.layout.albedor_login_fragment_select_phone, parent, false);
    // A true attachToParent with a null parent fails here, because addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorLoginFragmentSelectPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before searching, so a break leaves the id of the first view not found.
    // For example, if every view but albedor_phonenumber exists, all earlier lookups succeed, id
    // ends as R.id.albedor_phonenumber, and the message after the block names it.
    missingId: {
      id = R.id.albedor_fragment_head;
      View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
      if (albedorFragmentHead == null) {
        break missingId;
      }
      // The head binding is created at once, before the remaining views are searched for.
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
      Button albedorLoginWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (albedorLoginWithEmail == null) {
        break missingId;
      }

      id = R.id.albedor_next;
      AppCompatButton albedorNext = ViewBindings.findChildViewById(rootView, id);
      if (albedorNext == null) {
        break missingId;
      }

      // Looked up last, so this field is reported as missing only when every view above it was
      // found.
      id = R.id.albedor_phonenumber;
      PhoneNumberView albedorPhonenumber = ViewBindings.findChildViewById(rootView, id);
      if (albedorPhonenumber == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all lookups, so a missing child is reported
      // before a wrongly typed root.
      return new AlbedorLoginFragmentSelectPhoneBinding((LinearLayout) rootView,
          binding_albedorFragmentHead, albedorLoginSelect, albedorLoginSelectParent,
          albedorLoginStyleOtherPlatform, albedorLoginStyleSelectorFacebook,
          albedorLoginStyleSelectorGoogle, albedorLoginStyleSelectorLine,
          albedorLoginStyleSelectorNoticeLayout, albedorLoginStyleSelectorQooapp,
          albedorLoginStyleSelectorTwitter, albedorLoginStyleSelectorVk, albedorLoginWithEmail,
          albedorNext, albedorPhonenumber);
    }
    // Reached only through a break. getResourceName gives the id's package:type/entry name, which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning a partial binding, so a returned
    // instance always has every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
