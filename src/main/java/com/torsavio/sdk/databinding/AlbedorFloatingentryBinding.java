/*
 * Wraps an inflated floating-entry layout in typed references, so callers reach its five image
 * buttons, five ConstraintLayouts, the flag text view, the FloatingEntryView and the menu
 * background image without calling findViewById. Both inflate overloads lead to bind. bind looks
 * up each child by resource ID in a fixed order and builds the instance only when every lookup
 * succeeds; otherwise it throws, naming the first ID that is absent. All fields are final and set
 * once in the private constructor, so a binding never changes which views it holds.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.FloatingEntryView;

import com.torsavio.sdk.R;

/**
 * Binds the views of the albedor_floatingentry layout; every field is required, so bind either
 * finds all thirteen children or throws.
 */
public final class AlbedorFloatingentryBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind casts the view it receives to FrameLayout and stores
   * that same object here.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The five numbered buttons and five numbered ConstraintLayouts each come from the R.id with the
   * same number, looked up one after another in bind.
   */
  @NonNull
  public final AppCompatImageButton floatingActionButton1;

  @NonNull
  public final AppCompatImageButton floatingActionButton2;

  @NonNull
  public final AppCompatImageButton floatingActionButton3;

  @NonNull
  public final AppCompatImageButton floatingActionButton4;

  @NonNull
  public final AppCompatImageButton floatingActionButton5;

  @NonNull
  public final TextView floatingActionButton5Flag;

  @NonNull
  public final ConstraintLayout floatingActionLayout1;

  @NonNull
  public final ConstraintLayout floatingActionLayout2;

  @NonNull
  public final ConstraintLayout floatingActionLayout3;

  @NonNull
  public final ConstraintLayout floatingActionLayout4;

  @NonNull
  public final ConstraintLayout floatingActionLayout5;

  @NonNull
  public final FloatingEntryView floatingEntryView;

  @NonNull
  public final AppCompatImageView albedorMenuBg;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private AlbedorFloatingentryBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton floatingActionButton1,
      @NonNull AppCompatImageButton floatingActionButton2,
      @NonNull AppCompatImageButton floatingActionButton3,
      @NonNull AppCompatImageButton floatingActionButton4,
      @NonNull AppCompatImageButton floatingActionButton5,
      @NonNull TextView floatingActionButton5Flag,
      @NonNull ConstraintLayout floatingActionLayout1,
      @NonNull ConstraintLayout floatingActionLayout2,
      @NonNull ConstraintLayout floatingActionLayout3,
      @NonNull ConstraintLayout floatingActionLayout4,
      @NonNull ConstraintLayout floatingActionLayout5,
      @NonNull FloatingEntryView floatingEntryView,
      @NonNull AppCompatImageView albedorMenuBg) {
    this.rootView = rootView;
    this.floatingActionButton1 = floatingActionButton1;
    this.floatingActionButton2 = floatingActionButton2;
    this.floatingActionButton3 = floatingActionButton3;
    this.floatingActionButton4 = floatingActionButton4;
    this.floatingActionButton5 = floatingActionButton5;
    this.floatingActionButton5Flag = floatingActionButton5Flag;
    this.floatingActionLayout1 = floatingActionLayout1;
    this.floatingActionLayout2 = floatingActionLayout2;
    this.floatingActionLayout3 = floatingActionLayout3;
    this.floatingActionLayout4 = floatingActionLayout4;
    this.floatingActionLayout5 = floatingActionLayout5;
    this.floatingEntryView = floatingEntryView;
    this.albedorMenuBg = albedorMenuBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached from any hierarchy; the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static AlbedorFloatingentryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorFloatingentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout params from parent
    // while still returning the layout's own root, which is the view bind must receive. Attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.albedor_floatingentry, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorFloatingentryBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Each null check breaks out of this labeled block to the throw below, and only the return
    // inside it skips that throw. Lookups run in field order. If floatingActionButton3 and
    // floatingEntryView are both absent, id is R.id.floatingActionButton3 when the break happens,
    // and that is the ID reported.
    missingId: {
      id = R.id.floatingActionButton1;
      // findChildViewById is generic, so if the view with this ID is not an AppCompatImageButton,
      // this assignment throws ClassCastException instead of breaking to the NullPointerException.
      AppCompatImageButton floatingActionButton1 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton1 == null) {
        break missingId;
      }

      id = R.id.floatingActionButton2;
      AppCompatImageButton floatingActionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton2 == null) {
        break missingId;
      }

      id = R.id.floatingActionButton3;
      AppCompatImageButton floatingActionButton3 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton3 == null) {
        break missingId;
      }

      id = R.id.floatingActionButton4;
      AppCompatImageButton floatingActionButton4 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton4 == null) {
        break missingId;
      }

      id = R.id.floatingActionButton5;
      AppCompatImageButton floatingActionButton5 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton5 == null) {
        break missingId;
      }

      id = R.id.floatingActionButton5_flag;
      TextView floatingActionButton5Flag = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton5Flag == null) {
        break missingId;
      }

      id = R.id.floatingActionLayout1;
      ConstraintLayout floatingActionLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionLayout1 == null) {
        break missingId;
      }

      id = R.id.floatingActionLayout2;
      ConstraintLayout floatingActionLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionLayout2 == null) {
        break missingId;
      }

      id = R.id.floatingActionLayout3;
      ConstraintLayout floatingActionLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionLayout3 == null) {
        break missingId;
      }

      id = R.id.floatingActionLayout4;
      ConstraintLayout floatingActionLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionLayout4 == null) {
        break missingId;
      }

      id = R.id.floatingActionLayout5;
      ConstraintLayout floatingActionLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionLayout5 == null) {
        break missingId;
      }

      id = R.id.floatingEntryView;
      FloatingEntryView floatingEntryView = ViewBindings.findChildViewById(rootView, id);
      if (floatingEntryView == null) {
        break missingId;
      }

      id = R.id.albedor_menu_bg;
      AppCompatImageView albedorMenuBg = ViewBindings.findChildViewById(rootView, id);
      if (albedorMenuBg == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new AlbedorFloatingentryBinding((FrameLayout) rootView, floatingActionButton1,
          floatingActionButton2, floatingActionButton3, floatingActionButton4, floatingActionButton5,
          floatingActionButton5Flag, floatingActionLayout1, floatingActionLayout2,
          floatingActionLayout3, floatingActionLayout4, floatingActionLayout5, floatingEntryView,
          albedorMenuBg);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, and
    // throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a missing view when bind runs, not later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
