/*
 * Turns the realname layout into a typed holder of its root LinearLayout and seven child views.
 * Callers either call inflate, which loads the layout, optionally adds it to a parent and hands
 * the root to bind, or they call bind on a view they already have. bind looks up each id in a
 * fixed order and stops at the first one that is absent, so the constructor only ever receives
 * non-null views.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

/**
 * Binds R.layout.albedor_realname; all seven children are required, so a layout missing any of
 * them fails in bind rather than later.
 */
public final class AlbedorRealnameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout albedorLogoParent;

  @NonNull
  public final AppCompatButton albedorSubmit;

  @NonNull
  public final AppCompatEditText inputRealnameId;

  @NonNull
  public final AppCompatEditText inputRealnameName;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final IconFontTextView realnameClose;

  @NonNull
  public final TextView realnameContent;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the public fields never
   * hold null.
   */
  private AlbedorRealnameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout albedorLogoParent, @NonNull AppCompatButton albedorSubmit,
      @NonNull AppCompatEditText inputRealnameId, @NonNull AppCompatEditText inputRealnameName,
      @NonNull ImageView logoImage, @NonNull IconFontTextView realnameClose,
      @NonNull TextView realnameContent) {
    this.rootView = rootView;
    this.albedorLogoParent = albedorLogoParent;
    this.albedorSubmit = albedorSubmit;
    this.inputRealnameId = inputRealnameId;
    this.inputRealnameName = inputRealnameName;
    this.logoImage = logoImage;
    this.realnameClose = realnameClose;
    this.realnameContent = realnameContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorRealnameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorRealnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching: the inflater then uses parent only for
    // layout params, and attaching happens through addView below. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.albedor_realname, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind throws, root has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorRealnameBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; its id is then reported in the exception.
    int id;
    missingId: {
      id = R.id.albedor_logo_parent;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent. The result is cast to LinearLayout at assignment, so a view of another class under
      // this id throws ClassCastException instead.
      LinearLayout albedorLogoParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLogoParent == null) {
        break missingId;
      }

      id = R.id.albedor_submit;
      AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
      if (albedorSubmit == null) {
        break missingId;
      }

      id = R.id.input_realname_id;
      AppCompatEditText inputRealnameId = ViewBindings.findChildViewById(rootView, id);
      if (inputRealnameId == null) {
        break missingId;
      }

      id = R.id.input_realname_name;
      AppCompatEditText inputRealnameName = ViewBindings.findChildViewById(rootView, id);
      if (inputRealnameName == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.realname_close;
      IconFontTextView realnameClose = ViewBindings.findChildViewById(rootView, id);
      if (realnameClose == null) {
        break missingId;
      }

      id = R.id.realname_content;
      TextView realnameContent = ViewBindings.findChildViewById(rootView, id);
      if (realnameContent == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Any other root type throws ClassCastException
      // here, after all seven lookups have passed.
      return new AlbedorRealnameBinding((LinearLayout) rootView, albedorLogoParent, albedorSubmit,
          inputRealnameId, inputRealnameName, logoImage, realnameClose, realnameContent);
    }
    // id still holds the last id tried, which is the missing one. For example, if
    // albedor_logo_parent is found but albedor_submit is absent, the break leaves id at
    // R.id.albedor_submit, and getResourceName returns a name of the form
    // package:id/albedor_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
