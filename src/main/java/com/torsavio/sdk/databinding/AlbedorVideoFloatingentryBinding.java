/*
 * Binds the floating video entry layout, a FrameLayout root holding a custom floating view, a
 * duration row with its indicator, a "my" button with its container and badge text, and start and
 * stop buttons. Callers either inflate a new tree through the two inflate overloads or pass an
 * existing one to bind. bind resolves nine required children one after another and builds the
 * binding only when all of them are found. The first missing id is turned into a resource name and
 * thrown as a NullPointerException, so a partial binding is never returned.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.VideoFloatingView;

import com.torsavio.sdk.R;

/**
 * Every public field is final and non-null after construction, because bind leaves the block
 * before the constructor whenever a lookup returns null.
 */
public final class AlbedorVideoFloatingentryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoFloatingView floatingEntryView;

  @NonNull
  public final TextView albedorVideofloatingDuration;

  @NonNull
  public final LinearLayout albedorVideofloatingDurationParent;

  @NonNull
  public final ImageView albedorVideofloatingDurationRed;

  @NonNull
  public final AppCompatImageButton albedorVideofloatingMy;

  @NonNull
  public final ConstraintLayout albedorVideofloatingMyParent;

  @NonNull
  public final TextView albedorVideofloatingMyRed;

  @NonNull
  public final AppCompatImageButton albedorVideofloatingStart;

  @NonNull
  public final AppCompatImageButton albedorVideofloatingStop;

  /**
   * Private so that the only path to an instance runs through bind's nine null checks.
   */
  private AlbedorVideoFloatingentryBinding(@NonNull FrameLayout rootView,
      @NonNull VideoFloatingView floatingEntryView,
      @NonNull TextView albedorVideofloatingDuration,
      @NonNull LinearLayout albedorVideofloatingDurationParent,
      @NonNull ImageView albedorVideofloatingDurationRed,
      @NonNull AppCompatImageButton albedorVideofloatingMy,
      @NonNull ConstraintLayout albedorVideofloatingMyParent,
      @NonNull TextView albedorVideofloatingMyRed,
      @NonNull AppCompatImageButton albedorVideofloatingStart,
      @NonNull AppCompatImageButton albedorVideofloatingStop) {
    this.rootView = rootView;
    this.floatingEntryView = floatingEntryView;
    this.albedorVideofloatingDuration = albedorVideofloatingDuration;
    this.albedorVideofloatingDurationParent = albedorVideofloatingDurationParent;
    this.albedorVideofloatingDurationRed = albedorVideofloatingDurationRed;
    this.albedorVideofloatingMy = albedorVideofloatingMy;
    this.albedorVideofloatingMyParent = albedorVideofloatingMyParent;
    this.albedorVideofloatingMyRed = albedorVideofloatingMyRed;
    this.albedorVideofloatingStart = albedorVideofloatingStart;
    this.albedorVideofloatingStop = albedorVideofloatingStop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorVideoFloatingentryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlbedorVideoFloatingentryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only; attaching is done here and only when
    // attachToParent is true, which also means a null parent is never dereferenced when the flag
    // is false.
    View root = inflater.inflate(R.layout.albedor_video_floatingentry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbedorVideoFloatingentryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // floatingEntryView is checked first, so a layout missing it is reported under this id even
      // if later views are also absent.
      id = R.id.floatingEntryView;
      VideoFloatingView floatingEntryView = ViewBindings.findChildViewById(rootView, id);
      if (floatingEntryView == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_duration;
      TextView albedorVideofloatingDuration = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingDuration == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_duration_parent;
      // Containers such as this duration row are looked up as ordinary required children; a row
      // with the right id but a different view type does not pass this check and fails elsewhere.
      LinearLayout albedorVideofloatingDurationParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingDurationParent == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_duration_red;
      ImageView albedorVideofloatingDurationRed = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingDurationRed == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_my;
      AppCompatImageButton albedorVideofloatingMy = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingMy == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_my_parent;
      // The ConstraintLayout type here comes from androidx.constraintlayout, so that library must
      // be on the classpath for this binding to load.
      ConstraintLayout albedorVideofloatingMyParent = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingMyParent == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_my_red;
      TextView albedorVideofloatingMyRed = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingMyRed == null) {
        break missingId;
      }

      // The start and stop buttons are separate required lookups, so a layout that carries only
      // one of them fails to bind.
      id = R.id.albedor_videofloating_start;
      AppCompatImageButton albedorVideofloatingStart = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingStart == null) {
        break missingId;
      }

      id = R.id.albedor_videofloating_stop;
      AppCompatImageButton albedorVideofloatingStop = ViewBindings.findChildViewById(rootView, id);
      if (albedorVideofloatingStop == null) {
        break missingId;
      }

      // Reaching this line means all nine lookups returned non-null; the root must be a
      // FrameLayout, or the cast throws ClassCastException.
      return new AlbedorVideoFloatingentryBinding((FrameLayout) rootView, floatingEntryView,
          albedorVideofloatingDuration, albedorVideofloatingDurationParent,
          albedorVideofloatingDurationRed, albedorVideofloatingMy, albedorVideofloatingMyParent,
          albedorVideofloatingMyRed, albedorVideofloatingStart, albedorVideofloatingStop);
    }
    // Example: if only albedor_videofloating_stop is missing, eight lookups succeed, id holds the
    // stop id at the break, and the message ends in ":id/albedor_videofloating_stop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
