/*
 * Binds the albedor_pay_gameshop layout: a LinearLayout root holding an IconFontTextView, two
 * TextViews, a RecyclerView, a notice LinearLayout and another TextView. inflate builds it and
 * hands the root to bind, which looks up five children by id in order and throws naming the first
 * one missing. Callers read the public fields and use getRoot to place the view.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

/**
 * Holds the views of the pay screen; albedorPayGameShop is the root itself, not a looked-up child.
 */
public final class AlbedorPayGameshopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconFontTextView albedorClose;

  @NonNull
  public final TextView albedorCommonHeadTitleCenter;

  @NonNull
  public final RecyclerView albedorPayChannelList;

  @NonNull
  public final LinearLayout albedorPayGameShop;

  @NonNull
  public final LinearLayout albedorPayNotice;

  @NonNull
  public final TextView albedorPayReload;

  private AlbedorPayGameshopBinding(@NonNull LinearLayout rootView,
      @NonNull IconFontTextView albedorClose,
      @NonNull TextView albedorCommonHeadTitleCenter,
      @NonNull RecyclerView albedorPayChannelList, @NonNull LinearLayout albedorPayGameShop,
      @NonNull LinearLayout albedorPayNotice, @NonNull TextView albedorPayReload) {
    this.rootView = rootView;
    this.albedorClose = albedorClose;
    this.albedorCommonHeadTitleCenter = albedorCommonHeadTitleCenter;
    this.albedorPayChannelList = albedorPayChannelList;
    this.albedorPayGameShop = albedorPayGameShop;
    this.albedorPayNotice = albedorPayNotice;
    this.albedorPayReload = albedorPayReload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPayGameshopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPayGameshopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent with attachToParent false only lends its layout parameters; attachToParent true
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.albedor_pay_gameshop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPayGameshopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_close;
      IconFontTextView albedorClose = ViewBindings.findChildViewById(rootView, id);
      if (albedorClose == null) {
        break missingId;
      }

      id = R.id.albedor_common_head_title_center;
      TextView albedorCommonHeadTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (albedorCommonHeadTitleCenter == null) {
        break missingId;
      }

      id = R.id.albedor_pay_channel_list;
      RecyclerView albedorPayChannelList = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayChannelList == null) {
        break missingId;
      }

      // No lookup here and id is left unchanged, because the root cannot be missing; the cast
      // still runs before the remaining lookups, so a non-LinearLayout root throws
      // ClassCastException even when the notice and reload views are present.
      LinearLayout albedorPayGameShop = (LinearLayout) rootView;

      // id tracking resumes here, so a missing notice reports albedor_pay_notice rather than the
      // earlier list id.
      id = R.id.albedor_pay_notice;
      LinearLayout albedorPayNotice = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayNotice == null) {
        break missingId;
      }

      id = R.id.albedor_pay_reload;
      TextView albedorPayReload = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayReload == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as albedorPayGameShop, so both fields
      // refer to the same LinearLayout.
      return new AlbedorPayGameshopBinding((LinearLayout) rootView, albedorClose,
          albedorCommonHeadTitleCenter, albedorPayChannelList, albedorPayGameShop, albedorPayNotice,
          albedorPayReload);
    }
    // Only a break reaches here, with id naming one of the five looked-up views; the root never
    // appears in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
