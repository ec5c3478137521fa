package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PolicyTextView;

import com.torsavio.sdk.R;

/**
 * Typed view references for albedor_account_deletion_dialog_notice. Every field is required, so
 * bind never returns a partially filled binding.
 */
public final class AlbedorAccountDeletionDialogNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton albedorAccountDeletionContinue;

  @NonNull
  public final PolicyTextView albedorAccountDeletionDescription;

  @NonNull
  public final AppCompatButton albedorAccountDeletionQuit;

  @NonNull
  public final TextView albedorAccountDeletionTitle;

  private AlbedorAccountDeletionDialogNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton albedorAccountDeletionContinue,
      @NonNull PolicyTextView albedorAccountDeletionDescription,
      @NonNull AppCompatButton albedorAccountDeletionQuit,
      @NonNull TextView albedorAccountDeletionTitle) {
    this.rootView = rootView;
    this.albedorAccountDeletionContinue = albedorAccountDeletionContinue;
    this.albedorAccountDeletionDescription = albedorAccountDeletionDescription;
    this.albedorAccountDeletionQuit = albedorAccountDeletionQuit;
    this.albedorAccountDeletionTitle = albedorAccountDeletionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbedorAccountDeletionDialogNoticeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then adds to parent when asked. Passing a null parent with
   * attachToParent true throws NullPointerException.
   */
  @NonNull
  public static AlbedorAccountDeletionDialogNoticeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.albedor_account_deletion_dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in declaration order and reports the first absent id. The root is cast to
   * RelativeLayout.
   */
  @NonNull
  public static AlbedorAccountDeletionDialogNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albedor_account_deletion_continue;
      AppCompatButton albedorAccountDeletionContinue = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionContinue == null) {
        break missingId;
      }

      id = R.id.albedor_account_deletion_description;
      PolicyTextView albedorAccountDeletionDescription = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionDescription == null) {
        break missingId;
      }

      id = R.id.albedor_account_deletion_quit;
      AppCompatButton albedorAccountDeletionQuit = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionQuit == null) {
        break missingId;
      }

      id = R.id.albedor_account_deletion_title;
      TextView albedorAccountDeletionTitle = ViewBindings.findChildViewById(rootView, id);
      if (albedorAccountDeletionTitle == null) {
        break missingId;
      }

      return new AlbedorAccountDeletionDialogNoticeBinding((RelativeLayout) rootView,
          albedorAccountDeletionContinue, albedorAccountDeletionDescription,
          albedorAccountDeletionQuit, albedorAccountDeletionTitle);
    }
    // Resolves the id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
