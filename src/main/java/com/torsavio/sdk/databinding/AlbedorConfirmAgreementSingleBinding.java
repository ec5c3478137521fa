/*
 * Binds the views of R.layout.albedor_confirm_agreement_single, rooted in a LinearLayout: two
 * AppCompatButtons, four CheckBoxes, four TextViews, two RelativeLayouts and one LinearLayout.
 * inflate creates the layout unattached, optionally adds it to a parent, and passes it to bind.
 * bind resolves all thirteen children in a fixed order. It stops at the first missing id and
 * throws with that id's resource name; otherwise it fills the binding's final fields in one
 * constructor call.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorConfirmAgreementSingleBinding implements ViewBinding {
  /**
   * The root returned by getRoot; bind casts its argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton albedorConfirmAgree;

  @NonNull
  public final CheckBox albedorConfirmAgreementCheckAge;

  @NonNull
  public final CheckBox albedorConfirmAgreementCheckAll;

  @NonNull
  public final TextView albedorConfirmAgreementCheckArrow;

  @NonNull
  public final CheckBox albedorConfirmAgreementCheckPrivacy;

  @NonNull
  public final TextView albedorConfirmAgreementCheckPrivacyArrow;

  @NonNull
  public final RelativeLayout albedorConfirmAgreementCheckPrivacyParent;

  @NonNull
  public final CheckBox albedorConfirmAgreementCheckUser;

  @NonNull
  public final RelativeLayout albedorConfirmAgreementCheckUserParent;

  @NonNull
  public final LinearLayout albedorConfirmButtonLayout;

  @NonNull
  public final AppCompatButton albedorConfirmDisagree;

  @NonNull
  public final TextView albedorConfirmTitle;

  /**
   * Typed as plain TextView here, so any TextView subclass with this id satisfies the lookup.
   */
  @NonNull
  public final TextView policyTextView;

  /**
   * Parameter order follows the lookup order in bind. With four CheckBox, four TextView, two
   * RelativeLayout and two AppCompatButton parameters, a misordered argument still compiles and
   * silently binds the wrong view, so edits must keep both lists aligned.
   */
  private AlbedorConfirmAgreementSingleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton albedorConfirmAgree,
      @NonNull CheckBox albedorConfirmAgreementCheckAge,
      @NonNull CheckBox albedorConfirmAgreementCheckAll,
      @NonNull TextView albedorConfirmAgreementCheckArrow,
      @NonNull CheckBox albedorConfirmAgreementCheckPrivacy,
      @NonNull TextView albedorConfirmAgreementCheckPrivacyArrow,
      @NonNull RelativeLayout albedorConfirmAgreementCheckPrivacyParent,
      @NonNull CheckBox albedorConfirmAgreementCheckUser,
      @NonNull RelativeLayout albedorConfirmAgreementCheckUserParent,
      @NonNull LinearLayout albedorConfirmButtonLayout,
      @NonNull AppCompatButton albedorConfirmDisagree, @NonNull TextView albedorConfirmTitle,
      @NonNull TextView policyTextView) {
    this.rootView = rootView;
    this.albedorConfirmAgree = albedorConfirmAgree;
    this.albedorConfirmAgreementCheckAge = albedorConfirmAgreementCheckAge;
    this.albedorConfirmAgreementCheckAll = albedorConfirmAgreementCheckAll;
    this.albedorConfirmAgreementCheckArrow = albedorConfirmAgreementCheckArrow;
    this.albedorConfirmAgreementCheckPrivacy = albedorConfirmAgreementCheckPrivacy;
    this.albedorConfirmAgreementCheckPrivacyArrow = albedorConfirmAgreementCheckPrivacyArrow;
    this.albedorConfirmAgreementCheckPrivacyParent = albedorConfirmAgreementCheckPrivacyParent;
    this.albedorConfirmAgreementCheckUser = albedorConfirmAgreementCheckUser;
    this.albedorConfirmAgreementCheckUserParent = albedorConfirmAgreementCheckUserParent;
    this.albedorConfirmButtonLayout = albedorConfirmButtonLayout;
    this.albedorConfirmDisagree = albedorConfirmDisagree;
    this.albedorConfirmTitle = albedorConfirmTitle;
    this.policyTextView = policyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorConfirmAgreementSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorConfirmAgreementSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // what bind needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.albedor_confirm_agreement_single, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorConfirmAgreementSingleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The block ends either in the return below or in a break; code after the block runs only on a
    // break.
    missingId: {
      // Every lookup first stores its id so the error path can name it.
      id = R.id.albedor_confirm_agree;
      AppCompatButton albedorConfirmAgree = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgree == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_age;
      CheckBox albedorConfirmAgreementCheckAge = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckAge == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_all;
      CheckBox albedorConfirmAgreementCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckAll == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_arrow;
      TextView albedorConfirmAgreementCheckArrow = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckArrow == null) {
        break missingId;
      }

      // If the privacy check box and every later view are missing, the break here leaves id set to
      // albedor_confirm_agreement_check_privacy, and only that name reaches the message.
      id = R.id.albedor_confirm_agreement_check_privacy;
      CheckBox albedorConfirmAgreementCheckPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckPrivacy == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_privacy_arrow;
      TextView albedorConfirmAgreementCheckPrivacyArrow = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckPrivacyArrow == null) {
        break missingId;
      }

      // The RelativeLayout lookups cast the found view; a view of another class under this id
      // throws ClassCastException at the assignment.
      id = R.id.albedor_confirm_agreement_check_privacy_parent;
      RelativeLayout albedorConfirmAgreementCheckPrivacyParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckPrivacyParent == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_user;
      CheckBox albedorConfirmAgreementCheckUser = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckUser == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_agreement_check_user_parent;
      RelativeLayout albedorConfirmAgreementCheckUserParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmAgreementCheckUserParent == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_button_layout;
      LinearLayout albedorConfirmButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmButtonLayout == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_disagree;
      AppCompatButton albedorConfirmDisagree = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmDisagree == null) {
        break missingId;
      }

      id = R.id.albedor_confirm_title;
      TextView albedorConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorConfirmTitle == null) {
        break missingId;
      }

      // This is the last lookup, so its absence is reported only when all twelve earlier views
      // were found.
      id = R.id.policyTextView;
      TextView policyTextView = ViewBindings.findChildViewById(rootView, id);
      if (policyTextView == null) {
        break missingId;
      }

      // The rootView cast happens only after all children are found, so a missing child is
      // reported before a wrong root type would be.
      return new AlbedorConfirmAgreementSingleBinding((LinearLayout) rootView, albedorConfirmAgree,
          albedorConfirmAgreementCheckAge, albedorConfirmAgreementCheckAll,
          albedorConfirmAgreementCheckArrow, albedorConfirmAgreementCheckPrivacy,
          albedorConfirmAgreementCheckPrivacyArrow, albedorConfirmAgreementCheckPrivacyParent,
          albedorConfirmAgreementCheckUser, albedorConfirmAgreementCheckUserParent,
          albedorConfirmButtonLayout, albedorConfirmDisagree, albedorConfirmTitle, policyTextView);
    }
    // Resolves the failed id to its package:type/entry name, for example one ending in
    // id/albedor_confirm_title when the title is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
