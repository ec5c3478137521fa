/*
 * Binds one video item layout, a RelativeLayout root holding delete, save and share buttons, an
 * image with its container, and duration, size and time texts. The inflate overloads inflate the
 * layout and pass it to bind, which resolves eight required children in a fixed order. A binding
 * is built only when every lookup succeeds; otherwise the first missing id is named in a
 * NullPointerException.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorVideoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button albedorVideoDel;

  @NonNull
  public final TextView albedorVideoDuration;

  @NonNull
  public final ImageView albedorVideoImage;

  @NonNull
  public final RelativeLayout albedorVideoImageParent;

  @NonNull
  public final Button albedorVideoSave;

  @NonNull
  public final Button albedorVideoShare;

  @NonNull
  public final TextView albedorVideoSize;

  @NonNull
  public final TextView albedorVideoTime;

  /**
   * Private so that every instance comes from bind, with all eight children already checked for
   * null.
   */
  private AlbedorVideoItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button albedorVideoDel, @NonNull TextView albedorVideoDuration,
      @NonNull ImageView albedorVideoImage, @NonNull RelativeLayout albedorVideoImageParent,
      @NonNull Button albedorVideoSave, @NonNull Button albedorVideoShare,
      @NonNull TextView albedorVideoSize, @NonNull TextView albedorVideoTime) {
    this.rootView = rootView;
    this.albedorVideoDel = albedorVideoDel;
    this.albedorVideoDuration = albedorVideoDuration;
    this.albedorVideoImage = albedorVideoImage;
    this.albedorVideoImageParent = albedorVideoImageParent;
    this.albedorVideoSave = albedorVideoSave;
    this.albedorVideoShare = albedorVideoShare;
    this.albedorVideoSize = albedorVideoSize;
    this.albedorVideoTime = albedorVideoTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses the parent for layout params; attaching
    // depends on attachToParent, and the parent is only used when that flag is true.
    View root = inflater.inflate(R.layout.albedor_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so the reported id is always the
      // earliest missing one in this sequence.
      id = R.id.albedor_video_del;
      Button albedorVideoDel = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoDel == null) {
        break missingId;
      }

      id = R.id.albedor_video_duration;
      TextView albedorVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoDuration == null) {
        break missingId;
      }

      id = R.id.albedor_video_image;
      ImageView albedorVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoImage == null) {
        break missingId;
      }

      // The image container is a separate required lookup from the image, so a layout that keeps
      // the image but drops its container fails to bind.
      id = R.id.albedor_video_image_parent;
      RelativeLayout albedorVideoImageParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoImageParent == null) {
        break missingId;
      }

      id = R.id.albedor_video_save;
      Button albedorVideoSave = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoSave == null) {
        break missingId;
      }

      id = R.id.albedor_video_share;
      Button albedorVideoShare = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoShare == null) {
        break missingId;
      }

      id = R.id.albedor_video_size;
      TextView albedorVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoSize == null) {
        break missingId;
      }

      id = R.id.albedor_video_time;
      TextView albedorVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideoTime == null) {
        break missingId;
      }

      // All eight lookups have succeeded here; the cast requires a RelativeLayout root, or it
      // throws ClassCastException.
      return new AlbedorVideoItemBinding((RelativeLayout) rootView, albedorVideoDel,
          albedorVideoDuration, albedorVideoImage, albedorVideoImageParent, albedorVideoSave,
          albedorVideoShare, albedorVideoSize, albedorVideoTime);
    }
    // Example: if both albedor_video_size and albedor_video_time are absent, the block exits at
    // the size lookup, so only albedor_video_size appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
