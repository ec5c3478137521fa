package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Holds the views of one purchase history row: the title part that is always shown and the
 * content part that the adapter opens and closes.
 */
public final class AlbedorPayHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout albedorPayContentParent;

  @NonNull
  public final TextView albedorPayCopy;

  @NonNull
  public final TextView albedorPayId;

  @NonNull
  public final TextView albedorPayName;

  @NonNull
  public final TextView albedorPayOrderstatus;

  @NonNull
  public final TextView albedorPayPayway;

  @NonNull
  public final TextView albedorPayPrice;

  @NonNull
  public final TextView albedorPayRole;

  @NonNull
  public final TextView albedorPayServer;

  @NonNull
  public final TextView albedorPayTime;

  @NonNull
  public final RelativeLayout albedorPayTitleParent;

  private AlbedorPayHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout albedorPayContentParent, @NonNull TextView albedorPayCopy,
      @NonNull TextView albedorPayId, @NonNull TextView albedorPayName,
      @NonNull TextView albedorPayOrderstatus, @NonNull TextView albedorPayPayway,
      @NonNull TextView albedorPayPrice, @NonNull TextView albedorPayRole,
      @NonNull TextView albedorPayServer, @NonNull TextView albedorPayTime,
      @NonNull RelativeLayout albedorPayTitleParent) {
    this.rootView = rootView;
    this.albedorPayContentParent = albedorPayContentParent;
    this.albedorPayCopy = albedorPayCopy;
    this.albedorPayId = albedorPayId;
    this.albedorPayName = albedorPayName;
    this.albedorPayOrderstatus = albedorPayOrderstatus;
    this.albedorPayPayway = albedorPayPayway;
    this.albedorPayPrice = albedorPayPrice;
    this.albedorPayRole = albedorPayRole;
    this.albedorPayServer = albedorPayServer;
    this.albedorPayTime = albedorPayTime;
    this.albedorPayTitleParent = albedorPayTitleParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorPayHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorPayHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.albedor_pay_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorPayHistoryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albedor_pay_content_parent;
      LinearLayout albedorPayContentParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayContentParent == null) {
        break missingId;
      }

      id = R.id.albedor_pay_copy;
      TextView albedorPayCopy = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayCopy == null) {
        break missingId;
      }

      id = R.id.albedor_pay_id;
      TextView albedorPayId = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayId == null) {
        break missingId;
      }

      id = R.id.albedor_pay_name;
      TextView albedorPayName = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayName == null) {
        break missingId;
      }

      id = R.id.albedor_pay_orderstatus;
      TextView albedorPayOrderstatus = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayOrderstatus == null) {
        break missingId;
      }

      id = R.id.albedor_pay_payway;
      TextView albedorPayPayway = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayPayway == null) {
        break missingId;
      }

      id = R.id.albedor_pay_price;
      TextView albedorPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayPrice == null) {
        break missingId;
      }

      id = R.id.albedor_pay_role;
      TextView albedorPayRole = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayRole == null) {
        break missingId;
      }

      id = R.id.albedor_pay_server;
      TextView albedorPayServer = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayServer == null) {
        break missingId;
      }

      id = R.id.albedor_pay_time;
      TextView albedorPayTime = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayTime == null) {
        break missingId;
      }

      id = R.id.albedor_pay_title_parent;
      RelativeLayout albedorPayTitleParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorPayTitleParent == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new AlbedorPayHistoryItemBinding((LinearLayout) rootView, albedorPayContentParent,
          albedorPayCopy, albedorPayId, albedorPayName, albedorPayOrderstatus, albedorPayPayway,
          albedorPayPrice, albedorPayRole, albedorPayServer, albedorPayTime, albedorPayTitleParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
