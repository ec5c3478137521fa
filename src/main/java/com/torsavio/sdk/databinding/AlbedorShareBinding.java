/*
 * Wraps the share layout so callers reach its cancel text and three share buttons through final
 * fields instead of repeated view lookups. Both inflate overloads end in bind, and bind is also
 * the entry point for a view tree that already exists. bind resolves each required child in a
 * fixed order and calls the private constructor only once all of them are found. The LinearLayout
 * root is exposed both through getRoot and as viewParent, so the two always refer to the same
 * object.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

public final class AlbedorShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final Button shareFacebook;

  @NonNull
  public final Button shareInstagram;

  @NonNull
  public final Button shareVk;

  @NonNull
  public final LinearLayout viewParent;

  /**
   * Private so that instances come only from bind, after every looked-up child has passed its null
   * check.
   */
  private AlbedorShareBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull Button shareFacebook, @NonNull Button shareInstagram, @NonNull Button shareVk,
      @NonNull LinearLayout viewParent) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.shareFacebook = shareFacebook;
    this.shareInstagram = shareInstagram;
    this.shareVk = shareVk;
    this.viewParent = viewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from the
    // parent without adding the view; adding is left to the attachToParent flag, and the parent is
    // dereferenced only when that flag is true.
    View root = inflater.inflate(R.layout.albedor_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorShareBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.share_facebook;
      Button shareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (shareFacebook == null) {
        break missingId;
      }

      id = R.id.share_instagram;
      Button shareInstagram = ViewBindings.findChildViewById(rootView, id);
      if (shareInstagram == null) {
        break missingId;
      }

      id = R.id.share_vk;
      Button shareVk = ViewBindings.findChildViewById(rootView, id);
      if (shareVk == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps the share_vk value; if the root is not a LinearLayout,
      // the cast throws ClassCastException rather than reaching the NullPointerException below.
      LinearLayout viewParent = (LinearLayout) rootView;

      return new AlbedorShareBinding((LinearLayout) rootView, cancelButton, shareFacebook,
          shareInstagram, shareVk, viewParent);
    }
    // Example: if share_instagram is absent, the first two lookups succeed and id still holds
    // R.id.share_instagram when the break leaves the block, so the message reads "Missing required
    // view with ID: <package>:id/share_instagram".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
