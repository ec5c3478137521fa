/*
 * Binds the albedor_login_fragment_quick layout, which holds a head section, several LinearLayout
 * containers and a set of login-option buttons. inflate loads the layout and forwards its root to
 * bind. bind walks fifteen required ids in a fixed order, wrapping the head in its own binding
 * first. On success every one of the sixteen fields, root included, is set once through the
 * private constructor. On failure the first absent id ends the walk and becomes a
 * NullPointerException naming it.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsavio.sdk.R;

/**
 * Binds the views of the albedor_login_fragment_quick layout. Every login-option button listed
 * here must exist in the layout, even ones a given build may never show, because a single absent
 * id makes bind throw.
 */
public final class AlbedorLoginFragmentQuickBinding implements ViewBinding {
    /**
     * getRoot returns this; it is the same view bind received, cast to LinearLayout after all
     * lookups pass.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding, not a View: its children were already resolved when
     * AlbedorFragmentHeadBinding.bind ran inside this class's bind.
     */
    @NonNull
    public final AlbedorFragmentHeadBinding albedorFragmentHead;

    /**
     * Typed LinearLayout, so if the layout gives this id to another ViewGroup class, the cast
     * inside findChildViewById fails with ClassCastException instead of the missing-view message.
     */
    @NonNull
    public final LinearLayout albedorInputParent;

    @NonNull
    public final LinearLayout albedorLoginStyleOtherPlatform;

    /**
     * Declared as android.widget.Button, so any Button subclass in the layout, AppCompatButton
     * included, satisfies the lookup's cast.
     */
    @NonNull
    public final Button albedorLoginStyleSelectorFacebook;

    @NonNull
    public final Button albedorLoginStyleSelectorGoogle;

    @NonNull
    public final Button albedorLoginStyleSelectorLine;

    /**
     * Although it sits among the selector ids, this one must be a LinearLayout, not a Button, for
     * bind to succeed.
     */
    @NonNull
    public final LinearLayout albedorLoginStyleSelectorNoticeLayout;

    @NonNull
    public final Button albedorLoginStyleSelectorQooapp;

    @NonNull
    public final Button albedorLoginStyleSelectorQq;

    @NonNull
    public final Button albedorLoginStyleSelectorTwitter;

    @NonNull
    public final Button albedorLoginStyleSelectorVk;

    @NonNull
    public final Button albedorLoginStyleSelectorWx;

    @NonNull
    public final Button albedorLoginWithEmail;

    /**
     * Another LinearLayout container, looked up near the end of the walk, just before
     * albedorRegistWithPhone.
     */
    @NonNull
    public final LinearLayout albedorQuickPlay;

    @NonNull
    public final Button albedorRegistWithPhone;

    /**
     * Parameter order must match the call at the end of bind. Many parameters are Buttons, so
     * swapping two of them would still compile yet point the fields at the wrong views.
     */
    private AlbedorLoginFragmentQuickBinding(@NonNull LinearLayout rootView,
        @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
        @NonNull LinearLayout albedorInputParent,
        @NonNull LinearLayout albedorLoginStyleOtherPlatform,
        @NonNull Button albedorLoginStyleSelectorFacebook,
        @NonNull Button albedorLoginStyleSelectorGoogle,
        @NonNull Button albedorLoginStyleSelectorLine,
        @NonNull LinearLayout albedorLoginStyleSelectorNoticeLayout,
        @NonNull Button albedorLoginStyleSelectorQooapp, @NonNull Button albedorLoginStyleSelectorQq,
        @NonNull Button albedorLoginStyleSelectorTwitter,
        @NonNull Button albedorLoginStyleSelectorVk, @NonNull Button albedorLoginStyleSelectorWx,
        @NonNull Button albedorLoginWithEmail, @NonNull LinearLayout albedorQuickPlay,
        @NonNull Button albedorRegistWithPhone) {
        this.rootView = rootView;
        this.albedorFragmentHead = albedorFragmentHead;
        this.albedorInputParent = albedorInputParent;
        this.albedorLoginStyleOtherPlatform = albedorLoginStyleOtherPlatform;
        this.albedorLoginStyleSelectorFacebook = albedorLoginStyleSelectorFacebook;
        this.albedorLoginStyleSelectorGoogle = albedorLoginStyleSelectorGoogle;
        this.albedorLoginStyleSelectorLine = albedorLoginStyleSelectorLine;
        this.albedorLoginStyleSelectorNoticeLayout = albedorLoginStyleSelectorNoticeLayout;
        this.albedorLoginStyleSelectorQooapp = albedorLoginStyleSelectorQooapp;
        this.albedorLoginStyleSelectorQq = albedorLoginStyleSelectorQq;
        this.albedorLoginStyleSelectorTwitter = albedorLoginStyleSelectorTwitter;
        this.albedorLoginStyleSelectorVk = albedorLoginStyleSelectorVk;
        this.albedorLoginStyleSelectorWx = albedorLoginStyleSelectorWx;
        this.albedorLoginWithEmail = albedorLoginWithEmail;
        this.albedorQuickPlay = albedorQuickPlay;
        this.albedorRegistWithPhone = albedorRegistWithPhone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Hands back the stored root; no lookup or inflation happens here.
        return rootView;
    }

    @NonNull
    public static AlbedorLoginFragmentQuickBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is inflated with no parent-generated layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlbedorLoginFragmentQuickBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only so the inflater can build layout params for the root; attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.albedor_login_fragment_quick, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, otherwise this throws
            // NullPointerException before any view is checked.
            parent.addView(root);
        }
        // A missing id makes bind throw here after the root may already have been added to parent.
        return bind(root);
    }

    @NonNull
    public static AlbedorLoginFragmentQuickBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Every failed check breaks to the code after this block; the return at the block's end is
        // reached only when all fifteen lookups have succeeded.
        missingId: {
            id = R.id.albedor_fragment_head;
            View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
            if (albedorFragmentHead == null) {
                break missingId;
            }
            // Any exception from the head binding stops the walk here, before albedor_input_parent
            // is checked.
            AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

            // The remaining lookups follow field declaration order, and that order decides which
            // id the message names when several are missing.
            id = R.id.albedor_input_parent;
            LinearLayout albedorInputParent = ViewBindings.findChildViewById(rootView, id);
            if (albedorInputParent == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_other_platform;
            LinearLayout albedorLoginStyleOtherPlatform = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleOtherPlatform == null) {
                break missingId;
            }

            // For example, if albedor_login_style_selector_qq and albedor_login_style_selector_wx
            // are both absent, the walk stops at the qq id and the message never mentions wx.
            id = R.id.albedor_login_style_selector_facebook;
            Button albedorLoginStyleSelectorFacebook = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorFacebook == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_google;
            Button albedorLoginStyleSelectorGoogle = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorGoogle == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_line;
            Button albedorLoginStyleSelectorLine = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorLine == null) {
                break missingId;
            }

            // This lookup casts to LinearLayout; a Button placed under this id would fail the cast
            // rather than be reported as missing.
            id = R.id.albedor_login_style_selector_notice_layout;
            LinearLayout albedorLoginStyleSelectorNoticeLayout = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorNoticeLayout == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_qooapp;
            Button albedorLoginStyleSelectorQooapp = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorQooapp == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_qq;
            Button albedorLoginStyleSelectorQq = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorQq == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_twitter;
            Button albedorLoginStyleSelectorTwitter = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorTwitter == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_vk;
            Button albedorLoginStyleSelectorVk = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorVk == null) {
                break missingId;
            }

            id = R.id.albedor_login_style_selector_wx;
            Button albedorLoginStyleSelectorWx = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginStyleSelectorWx == null) {
                break missingId;
            }

            // The last three lookups (email button, quick-play container, register-with-phone
            // button) run only after every selector button has been found.
            id = R.id.albedor_login_with_email;
            Button albedorLoginWithEmail = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginWithEmail == null) {
                break missingId;
            }

            id = R.id.albedor_quick_play;
            LinearLayout albedorQuickPlay = ViewBindings.findChildViewById(rootView, id);
            if (albedorQuickPlay == null) {
                break missingId;
            }

            id = R.id.albedor_regist_with_phone;
            Button albedorRegistWithPhone = ViewBindings.findChildViewById(rootView, id);
            if (albedorRegistWithPhone == null) {
                break missingId;
            }

            // The root cast comes only after all lookups, so a layout with a missing child reports
            // that child before a non-LinearLayout root could raise ClassCastException.
            return new AlbedorLoginFragmentQuickBinding((LinearLayout) rootView,
                    binding_albedorFragmentHead, albedorInputParent, albedorLoginStyleOtherPlatform,
                    albedorLoginStyleSelectorFacebook, albedorLoginStyleSelectorGoogle,
                    albedorLoginStyleSelectorLine, albedorLoginStyleSelectorNoticeLayout,
                    albedorLoginStyleSelectorQooapp, albedorLoginStyleSelectorQq,
                    albedorLoginStyleSelectorTwitter, albedorLoginStyleSelectorVk,
                    albedorLoginStyleSelectorWx, albedorLoginWithEmail, albedorQuickPlay,
                    albedorRegistWithPhone);
        }
        // id still holds the value from the failing lookup, so getResourceName resolves exactly
        // that view's entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
