/*
 * Turns the albedor_login_fragment_history layout into typed view references. inflate loads the
 * layout and hands its root to bind. bind looks up each required child in a fixed order and wraps
 * the head view in its own binding before moving on. It builds the instance only after every
 * lookup has succeeded. The first lookup that finds nothing ends the search and becomes a
 * NullPointerException naming that id, so a caller gets either a full binding or an exception.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.IconFontTextView;

import com.torsavio.sdk.R;

/**
 * Binds the views of the albedor_login_fragment_history layout, whose root must be a LinearLayout.
 * Every field is non-null once bind returns.
 */
public final class AlbedorLoginFragmentHistoryBinding implements ViewBinding {
    /**
     * Exposed only through getRoot and typed as LinearLayout because bind casts the root to that
     * class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Held as the head's own binding rather than as a View, so the head's children are reached
     * through this field's members.
     */
    @NonNull
    public final AlbedorFragmentHeadBinding albedorFragmentHead;

    @NonNull
    public final RelativeLayout albedorHistoryCurrent;

    @NonNull
    public final TextView albedorLoginHistoryAccount;

    @NonNull
    public final ImageView albedorLoginHistoryIcon;

    @NonNull
    public final TextView albedorLoginHistoryRecentDate;

    /**
     * findChildViewById casts to the declared field type. A view of another class carrying this id
     * therefore fails in bind with ClassCastException, not with the missing-view message.
     */
    @NonNull
    public final IconFontTextView albedorLoginHistoryTag;

    @NonNull
    public final AppCompatTextView albedorLoginSelect;

    @NonNull
    public final AppCompatButton albedorSubmit;

    /**
     * Private, so instances come only from bind, after every lookup has returned a view.
     */
    private AlbedorLoginFragmentHistoryBinding(@NonNull LinearLayout rootView,
        @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
        @NonNull RelativeLayout albedorHistoryCurrent,
        @NonNull TextView albedorLoginHistoryAccount, @NonNull ImageView albedorLoginHistoryIcon,
        @NonNull TextView albedorLoginHistoryRecentDate,
        @NonNull IconFontTextView albedorLoginHistoryTag,
        @NonNull AppCompatTextView albedorLoginSelect, @NonNull AppCompatButton albedorSubmit) {
        this.rootView = rootView;
        this.albedorFragmentHead = albedorFragmentHead;
        this.albedorHistoryCurrent = albedorHistoryCurrent;
        this.albedorLoginHistoryAccount = albedorLoginHistoryAccount;
        this.albedorLoginHistoryIcon = albedorLoginHistoryIcon;
        this.albedorLoginHistoryRecentDate = albedorLoginHistoryRecentDate;
        this.albedorLoginHistoryTag = albedorLoginHistoryTag;
        this.albedorLoginSelect = albedorLoginSelect;
        this.albedorSubmit = albedorSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view object that bind received, not a fresh inflation.
        return rootView;
    }

    @NonNull
    public static AlbedorLoginFragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params generated from a parent, and the caller
        // must add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlbedorLoginFragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so LayoutInflater can build layout params for the root, but the
        // root is not attached here; attaching is left to the addView call below.
        View root = inflater.inflate(R.layout.albedor_login_fragment_history, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException before bind runs.
            parent.addView(root);
        }
        // bind runs after the optional attach, so when attachToParent is true a layout missing a
        // view throws here with the root already added to parent.
        return bind(root);
    }

    @NonNull
    public static AlbedorLoginFragmentHistoryBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // A failed lookup jumps past the return to the throw after the block; the return at the
        // end of the block is the only normal way out.
        missingId: {
            id = R.id.albedor_fragment_head;
            // Returns null when no view under rootView carries the id.
            View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
            if (albedorFragmentHead == null) {
                break missingId;
            }
            // The head is a nested binding, so its own required children are checked at this point
            // as well. A failure there surfaces from AlbedorFragmentHeadBinding.bind, not from the
            // missing-id path below.
            AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

            // id is reassigned before each lookup, which keeps it pointing at the view that
            // failed.
            id = R.id.albedor_history_current;
            RelativeLayout albedorHistoryCurrent = ViewBindings.findChildViewById(rootView, id);
            if (albedorHistoryCurrent == null) {
                break missingId;
            }

            id = R.id.albedor_login_history_account;
            TextView albedorLoginHistoryAccount = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginHistoryAccount == null) {
                break missingId;
            }

            id = R.id.albedor_login_history_icon;
            ImageView albedorLoginHistoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginHistoryIcon == null) {
                break missingId;
            }

            id = R.id.albedor_login_history_recent_date;
            TextView albedorLoginHistoryRecentDate = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginHistoryRecentDate == null) {
                break missingId;
            }

            id = R.id.albedor_login_history_tag;
            IconFontTextView albedorLoginHistoryTag = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginHistoryTag == null) {
                break missingId;
            }

            id = R.id.albedor_login_select;
            AppCompatTextView albedorLoginSelect = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginSelect == null) {
                break missingId;
            }

            id = R.id.albedor_submit;
            AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
            if (albedorSubmit == null) {
                break missingId;
            }

            // The LinearLayout cast comes after every lookup, so a missing view is reported before
            // a wrong root type could raise ClassCastException.
            return new AlbedorLoginFragmentHistoryBinding((LinearLayout) rootView,
                    binding_albedorFragmentHead, albedorHistoryCurrent, albedorLoginHistoryAccount,
                    albedorLoginHistoryIcon, albedorLoginHistoryRecentDate, albedorLoginHistoryTag,
                    albedorLoginSelect, albedorSubmit);
        }
        // id still holds the lookup that returned null, so the message names that one view, for
        // example the albedor_submit entry when only the button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if only albedor_login_history_tag is absent, the account, icon and
        // recent-date lookups succeed first. The message then ends with the resource name for that
        // tag, in the package:type/entry form that getResourceName returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
