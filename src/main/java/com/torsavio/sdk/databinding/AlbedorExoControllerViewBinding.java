/*
 * Binds the views of R.layout.albedor_exo_controller_view, which is rooted in a RelativeLayout.
 * These are two TextViews, two ImageButtons, a LinearLayout and an ExoPlayer DefaultTimeBar.
 * inflate creates the layout unattached, optionally adds it to parent, and passes it to bind. bind
 * resolves the six children in a fixed order and throws, naming the first missing id.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.torsavio.sdk.R;

public final class AlbedorExoControllerViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts its argument to RelativeLayout only after all six
   * children are found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final LinearLayout exoPositionParent;

  /**
   * Typed as the ExoPlayer UI DefaultTimeBar, so the view with id exo_progress must be that class
   * or a subclass.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  /**
   * Both ImageButton parameters and both TextView parameters have the same types, so swapping
   * pause with play, or duration with position, compiles but mislabels the fields.
   */
  private AlbedorExoControllerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView exoDuration, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull LinearLayout exoPositionParent,
      @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoPositionParent = exoPositionParent;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorExoControllerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorExoControllerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's root, not parent; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.albedor_exo_controller_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorExoControllerViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // id is updated before each lookup so the error path below can report which one failed.
      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_position_parent;
      LinearLayout exoPositionParent = ViewBindings.findChildViewById(rootView, id);
      if (exoPositionParent == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      return new AlbedorExoControllerViewBinding((RelativeLayout) rootView, exoDuration, exoPause,
          exoPlay, exoPosition, exoPositionParent, exoProgress);
    }
    // For example, if exo_play is the first missing view, id still holds R.id.exo_play and the
    // message ends in id/exo_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
