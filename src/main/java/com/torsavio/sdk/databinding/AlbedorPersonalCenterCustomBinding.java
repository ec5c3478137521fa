/*
 * Holds typed references to the views of the albedor_personal_center_custom layout so callers can
 * reach them without their own lookups. The inflate overloads build the view tree from that layout
 * and pass its root to bind. bind searches under that root for each view id in a fixed order and
 * stops with an exception at the first required view it cannot find; otherwise it passes every
 * reference to the private constructor. Only the collapsing toolbar and the app bar may come back
 * null; all other references are present once an instance exists.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.AlbedorCollapsingToolbarLayout;
import cn.torsavio.albedor.android.view.ResizableImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.torsavio.sdk.R;

/**
 * View binding for the albedor_personal_center_custom layout. Every field is resolved once in bind
 * and stays final, so the references remain fixed for the life of this object even if views are
 * later removed from the hierarchy.
 */
public final class AlbedorPersonalCenterCustomBinding implements ViewBinding {
  /**
   * The same root that was passed to bind, returned unchanged by getRoot; it is never null.
   */
  @NonNull
  private final View rootView;

  /**
   * May be null when the inflated layout has no view with this id, so callers must check it before
   * use.
   */
  @Nullable
  public final AlbedorCollapsingToolbarLayout collapsingtoolbarlayout;

  @NonNull
  public final ResizableImageView customBg;

  @NonNull
  public final ImageView albedorPersonalImageLogo;

  @NonNull
  public final ImageView albedorPersonalImageLogo1;

  @NonNull
  public final ImageView albedorPersonalImageLogo2;

  @NonNull
  public final ImageView albedorPersonalImageLogo3;

  @NonNull
  public final ImageView albedorPersonalImageLogo4;

  @NonNull
  public final ImageView albedorPersonalImageLogo5;

  @NonNull
  public final ImageView albedorPersonalImageLogo7;

  @NonNull
  public final ImageView albedorPersonalImageLogo8;

  @NonNull
  public final ImageView albedorPersonalImageLogo9;

  @NonNull
  public final TextView albedorPersonalText5;

  @NonNull
  public final TextView albedorPersonalText9;

  @NonNull
  public final TextView albedorPersonalTextRolename;

  @NonNull
  public final TextView albedorPersonalTextRoleservername;

  @NonNull
  public final TextView albedorPersonalTextUid;

  @NonNull
  public final ConstraintLayout albedorPersonalTitleParent;

  /**
   * Field names are the camelCase form of the view ids looked up in bind, for example
   * personalCenter_account_deletion becomes personalCenterAccountDeletion.
   */
  @NonNull
  public final ConstraintLayout personalCenterAccountDeletion;

  @NonNull
  public final ConstraintLayout personalCenterAccountInfo;

  @NonNull
  public final ConstraintLayout personalCenterBbs;

  /**
   * Typed as plain View, so any view with this id satisfies bind, and only View methods are
   * available without a cast.
   */
  @NonNull
  public final View personalCenterBbsDivider;

  @NonNull
  public final ConstraintLayout personalCenterChangePassword;

  @NonNull
  public final ConstraintLayout personalCenterChargeHistory;

  @NonNull
  public final ConstraintLayout personalCenterConnect;

  @NonNull
  public final ConstraintLayout personalCenterCustomService;

  /**
   * Required like its neighbours, so bind fails if this TextView is absent even though the custom
   * service row itself was found.
   */
  @NonNull
  public final TextView personalCenterCustomServiceUnread;

  @NonNull
  public final ConstraintLayout personalCenterSwitch;

  /**
   * May be null for the same reason as collapsingtoolbarlayout; check before use.
   */
  @Nullable
  public final AppBarLayout toolbarParent;

  /**
   * Private, so bind is the only way to get an instance; the constructor itself checks nothing and
   * relies on bind to have rejected missing required views.
   */
  private AlbedorPersonalCenterCustomBinding(@NonNull View rootView,
      @Nullable AlbedorCollapsingToolbarLayout collapsingtoolbarlayout,
      @NonNull ResizableImageView customBg, @NonNull ImageView albedorPersonalImageLogo,
      @NonNull ImageView albedorPersonalImageLogo1, @NonNull ImageView albedorPersonalImageLogo2,
      @NonNull ImageView albedorPersonalImageLogo3, @NonNull ImageView albedorPersonalImageLogo4,
      @NonNull ImageView albedorPersonalImageLogo5, @NonNull ImageView albedorPersonalImageLogo7,
      @NonNull ImageView albedorPersonalImageLogo8, @NonNull ImageView albedorPersonalImageLogo9,
      @NonNull TextView albedorPersonalText5, @NonNull TextView albedorPersonalText9,
      @NonNull TextView albedorPersonalTextRolename,
      @NonNull TextView albedorPersonalTextRoleservername,
      @NonNull TextView albedorPersonalTextUid,
      @NonNull ConstraintLayout albedorPersonalTitleParent,
      @NonNull ConstraintLayout personalCenterAccountDeletion,
      @NonNull ConstraintLayout personalCenterAccountInfo,
      @NonNull ConstraintLayout personalCenterBbs, @NonNull View personalCenterBbsDivider,
      @NonNull ConstraintLayout personalCenterChangePassword,
      @NonNull ConstraintLayout personalCenterChargeHistory,
      @NonNull ConstraintLayout personalCenterConnect,
      @NonNull ConstraintLayout personalCenterCustomService,
      @NonNull TextView personalCenterCustomServiceUnread,
      @NonNull ConstraintLayout personalCenterSwitch, @Nullable AppBarLayout toolbarParent) {
    this.rootView = rootView;
    this.collapsingtoolbarlayout = collapsingtoolbarlayout;
    this.customBg = customBg;
    this.albedorPersonalImageLogo = albedorPersonalImageLogo;
    this.albedorPersonalImageLogo1 = albedorPersonalImageLogo1;
    this.albedorPersonalImageLogo2 = albedorPersonalImageLogo2;
    this.albedorPersonalImageLogo3 = albedorPersonalImageLogo3;
    this.albedorPersonalImageLogo4 = albedorPersonalImageLogo4;
    this.albedorPersonalImageLogo5 = albedorPersonalImageLogo5;
    this.albedorPersonalImageLogo7 = albedorPersonalImageLogo7;
    this.albedorPersonalImageLogo8 = albedorPersonalImageLogo8;
    this.albedorPersonalImageLogo9 = albedorPersonalImageLogo9;
    this.albedorPersonalText5 = albedorPersonalText5;
    this.albedorPersonalText9 = albedorPersonalText9;
    this.albedorPersonalTextRolename = albedorPersonalTextRolename;
    this.albedorPersonalTextRoleservername = albedorPersonalTextRoleservername;
    this.albedorPersonalTextUid = albedorPersonalTextUid;
    this.albedorPersonalTitleParent = albedorPersonalTitleParent;
    this.personalCenterAccountDeletion = personalCenterAccountDeletion;
    this.personalCenterAccountInfo = personalCenterAccountInfo;
    this.personalCenterBbs = personalCenterBbs;
    this.personalCenterBbsDivider = personalCenterBbsDivider;
    this.personalCenterChangePassword = personalCenterChangePassword;
    this.personalCenterChargeHistory = personalCenterChargeHistory;
    this.personalCenterConnect = personalCenterConnect;
    this.personalCenterCustomService = personalCenterCustomService;
    this.personalCenterCustomServiceUnread = personalCenterCustomServiceUnread;
    this.personalCenterSwitch = personalCenterSwitch;
    this.toolbarParent = toolbarParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    // With the one-argument inflate this root has no parent yet, so the caller must attach it or
    // set it as content.
    return rootView;
  }

  @NonNull
  public static AlbedorPersonalCenterCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is never
    // attached here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPersonalCenterCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view below if asked. A non-null parent is
    // still used by LayoutInflater to build layout params for the root. The returned root is the
    // layout's own top view, not parent.
    View root = inflater.inflate(R.layout.albedor_personal_center_custom, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the views beneath rootView, so rootView must be the inflated layout root
   * rather than one of its children. A successful call returns from inside the labeled block;
   * reaching the code after it means a required view was missing.
   */
  @NonNull
  public static AlbedorPersonalCenterCustomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed required lookup jump straight to the error path with id still set
    // to the id that failed. Because the checks run in this order, only the first missing view is
    // reported, even when several are absent.
    missingId: {
      // Optional in some layout variants, so it may be null.
      id = R.id.collapsingtoolbarlayout;
      // No null check here, unlike the lookups that follow, so a missing view yields a null field
      // instead of an exception.
      AlbedorCollapsingToolbarLayout collapsingtoolbarlayout = ViewBindings.findChildViewById(rootView, id);

      // From here through personalCenterSwitch every lookup is required, and a null result ends
      // the block.
      id = R.id.custom_bg;
      ResizableImageView customBg = ViewBindings.findChildViewById(rootView, id);
      if (customBg == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo;
      ImageView albedorPersonalImageLogo = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo1;
      ImageView albedorPersonalImageLogo1 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo1 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo2;
      ImageView albedorPersonalImageLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo2 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo3;
      ImageView albedorPersonalImageLogo3 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo3 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo4;
      ImageView albedorPersonalImageLogo4 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo4 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo5;
      ImageView albedorPersonalImageLogo5 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo5 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo7;
      ImageView albedorPersonalImageLogo7 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo7 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo8;
      ImageView albedorPersonalImageLogo8 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo8 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_image_logo9;
      ImageView albedorPersonalImageLogo9 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalImageLogo9 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_text5;
      TextView albedorPersonalText5 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalText5 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_text9;
      TextView albedorPersonalText9 = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalText9 == null) {
        break missingId;
      }

      id = R.id.albedor_personal_text_rolename;
      TextView albedorPersonalTextRolename = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalTextRolename == null) {
        break missingId;
      }

      id = R.id.albedor_personal_text_roleservername;
      TextView albedorPersonalTextRoleservername = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalTextRoleservername == null) {
        break missingId;
      }

      id = R.id.albedor_personal_text_uid;
      TextView albedorPersonalTextUid = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalTextUid == null) {
        break missingId;
      }

      id = R.id.albedor_personal_title_parent;
      ConstraintLayout albedorPersonalTitleParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorPersonalTitleParent == null) {
        break missingId;
      }

      id = R.id.personalCenter_account_deletion;
      ConstraintLayout personalCenterAccountDeletion = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterAccountDeletion == null) {
        break missingId;
      }

      id = R.id.personalCenter_account_info;
      ConstraintLayout personalCenterAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterAccountInfo == null) {
        break missingId;
      }

      id = R.id.personalCenter_bbs;
      ConstraintLayout personalCenterBbs = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterBbs == null) {
        break missingId;
      }

      id = R.id.personalCenter_bbs_divider;
      // Since the local is typed View, this check only tests that some view carries the id, not
      // what kind it is.
      View personalCenterBbsDivider = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterBbsDivider == null) {
        break missingId;
      }

      id = R.id.personalCenter_changePassword;
      ConstraintLayout personalCenterChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterChangePassword == null) {
        break missingId;
      }

      id = R.id.personalCenter_chargeHistory;
      ConstraintLayout personalCenterChargeHistory = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterChargeHistory == null) {
        break missingId;
      }

      id = R.id.personalCenter_connect;
      ConstraintLayout personalCenterConnect = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterConnect == null) {
        break missingId;
      }

      id = R.id.personalCenter_custom_service;
      ConstraintLayout personalCenterCustomService = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterCustomService == null) {
        break missingId;
      }

      id = R.id.personalCenter_custom_service_unread;
      TextView personalCenterCustomServiceUnread = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterCustomServiceUnread == null) {
        break missingId;
      }

      id = R.id.personalCenter_switch;
      ConstraintLayout personalCenterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (personalCenterSwitch == null) {
        break missingId;
      }

      // Optional in some layout variants, so it may be null.
      id = R.id.toolbar_parent;
      // Last lookup. Like the first, it skips the null check, so it never triggers the error path.
      AppBarLayout toolbarParent = ViewBindings.findChildViewById(rootView, id);

      // The arguments must follow the constructor's parameter order exactly. Swapping two of the
      // same type, such as two ImageViews or two ConstraintLayouts, still compiles but binds each
      // field to the wrong view.
      return new AlbedorPersonalCenterCustomBinding(rootView, collapsingtoolbarlayout, customBg,
          albedorPersonalImageLogo, albedorPersonalImageLogo1, albedorPersonalImageLogo2,
          albedorPersonalImageLogo3, albedorPersonalImageLogo4, albedorPersonalImageLogo5,
          albedorPersonalImageLogo7, albedorPersonalImageLogo8, albedorPersonalImageLogo9,
          albedorPersonalText5, albedorPersonalText9, albedorPersonalTextRolename,
          albedorPersonalTextRoleservername, albedorPersonalTextUid, albedorPersonalTitleParent,
          personalCenterAccountDeletion, personalCenterAccountInfo, personalCenterBbs,
          personalCenterBbsDivider, personalCenterChangePassword, personalCenterChargeHistory,
          personalCenterConnect, personalCenterCustomService, personalCenterCustomServiceUnread,
          personalCenterSwitch, toolbarParent);
    }
    // id still holds the value set just before the failed check. getResourceName turns it into the
    // full package:id/name form, so a missing personalCenter_bbs produces a message ending in
    // id/personalCenter_bbs.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not a resource exception, so callers that
    // wrap inflate or bind must catch that type to handle a layout lacking a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
