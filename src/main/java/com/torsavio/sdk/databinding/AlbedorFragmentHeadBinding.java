/*
 * Wraps a header layout whose root is a RelativeLayout: back and close IconFontTextViews, the logo
 * container and the logo image. bind works on a freshly inflated tree and equally on a header view
 * found inside a larger layout. It looks up the four children in a fixed order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

/**
 * Binds the albedor_fragment_head header layout; the login bindings reuse it by calling bind on
 * their included header view.
 */
public final class AlbedorFragmentHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconFontTextView albedorBack;

  @NonNull
  public final IconFontTextView albedorClose;

  /**
   * Looked up on its own, independently of logoImage; bind does not check that logoImage sits
   * inside this container.
   */
  @NonNull
  public final LinearLayout albedorLogoParent;

  @NonNull
  public final ImageView logoImage;

  private AlbedorFragmentHeadBinding(@NonNull RelativeLayout rootView,
      @NonNull IconFontTextView albedorBack, @NonNull IconFontTextView albedorClose,
      @NonNull LinearLayout albedorLogoParent, @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.albedorBack = albedorBack;
    this.albedorClose = albedorClose;
    this.albedorLogoParent = albedorLogoParent;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorFragmentHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorFragmentHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind receives the header root itself. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.albedor_fragment_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorFragmentHeadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order back, close, logo parent, logo image. If both albedor_close and
    // logoImage are missing, the message names albedor_close.
    missingId: {
      id = R.id.albedor_back;
      IconFontTextView albedorBack = ViewBindings.findChildViewById(rootView, id);
      if (albedorBack == null) {
        break missingId;
      }

      id = R.id.albedor_close;
      IconFontTextView albedorClose = ViewBindings.findChildViewById(rootView, id);
      if (albedorClose == null) {
        break missingId;
      }

      id = R.id.albedor_logo_parent;
      LinearLayout albedorLogoParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorLogoParent == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // If the view passed in is not a RelativeLayout, this cast throws ClassCastException. For an
      // included header, that is the type of the included view itself.
      return new AlbedorFragmentHeadBinding((RelativeLayout) rootView, albedorBack, albedorClose,
          albedorLogoParent, logoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
