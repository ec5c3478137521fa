/*
 * Binds the albedor_login_fragment_phone layout. inflate loads it and passes the root to bind.
 * bind looks up, in this order, the head, the password field, the code text, the select parent,
 * the phone number view and the submit button. The head view is wrapped by
 * AlbedorFragmentHeadBinding.bind before the password lookup runs. An instance is built only when
 * every lookup succeeds; otherwise the first missing id is reported through a
 * NullPointerException.
 */
package com.torsavio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.torsavio.albedor.android.view.PhoneNumberView;

import com.torsavio.sdk.R;

/**
 * Binds the views of the albedor_login_fragment_phone layout, whose root must be a LinearLayout.
 * All six children are required.
 */
public final class AlbedorLoginFragmentPhoneBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view bind received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AlbedorFragmentHeadBinding albedorFragmentHead;

    @NonNull
    public final AppCompatEditText albedorInputPassword;

    @NonNull
    public final AppCompatTextView albedorLoginCode;

    /**
     * A LinearLayout like the root, but a separate child found by its own id; it is never the root
     * itself.
     */
    @NonNull
    public final LinearLayout albedorLoginSelectParent;

    @NonNull
    public final PhoneNumberView albedorPhonenumber;

    @NonNull
    public final AppCompatButton albedorSubmit;

    /**
     * Parameter order must match the call at the end of bind. Several parameters share a type
     * hierarchy, so a swap could still compile and bind fields to the wrong views.
     */
    private AlbedorLoginFragmentPhoneBinding(@NonNull LinearLayout rootView,
        @NonNull AlbedorFragmentHeadBinding albedorFragmentHead,
        @NonNull AppCompatEditText albedorInputPassword,
        @NonNull AppCompatTextView albedorLoginCode,
        @NonNull LinearLayout albedorLoginSelectParent, @NonNull PhoneNumberView albedorPhonenumber,
        @NonNull AppCompatButton albedorSubmit) {
        this.rootView = rootView;
        this.albedorFragmentHead = albedorFragmentHead;
        this.albedorInputPassword = albedorInputPassword;
        this.albedorLoginCode = albedorLoginCode;
        this.albedorLoginSelectParent = albedorLoginSelectParent;
        this.albedorPhonenumber = albedorPhonenumber;
        this.albedorSubmit = albedorSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlbedorLoginFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no parent-generated layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlbedorLoginFragmentPhoneBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false at inflation; attaching, if requested, happens through addView.
        View root = inflater.inflate(R.layout.albedor_login_fragment_phone, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlbedorLoginFragmentPhoneBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.albedor_fragment_head;
            View albedorFragmentHead = ViewBindings.findChildViewById(rootView, id);
            if (albedorFragmentHead == null) {
                break missingId;
            }
            // If the head binding throws, the lookups below never run. A layout missing both a
            // head child and albedor_submit therefore reports only the head problem.
            AlbedorFragmentHeadBinding binding_albedorFragmentHead = AlbedorFragmentHeadBinding.bind(albedorFragmentHead);

            id = R.id.albedor_input_password;
            AppCompatEditText albedorInputPassword = ViewBindings.findChildViewById(rootView, id);
            if (albedorInputPassword == null) {
                break missingId;
            }

            id = R.id.albedor_login_code;
            AppCompatTextView albedorLoginCode = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginCode == null) {
                break missingId;
            }

            id = R.id.albedor_login_select_parent;
            LinearLayout albedorLoginSelectParent = ViewBindings.findChildViewById(rootView, id);
            if (albedorLoginSelectParent == null) {
                break missingId;
            }

            id = R.id.albedor_phonenumber;
            PhoneNumberView albedorPhonenumber = ViewBindings.findChildViewById(rootView, id);
            if (albedorPhonenumber == null) {
                break missingId;
            }

            id = R.id.albedor_submit;
            AppCompatButton albedorSubmit = ViewBindings.findChildViewById(rootView, id);
            if (albedorSubmit == null) {
                break missingId;
            }

            // The root cast happens only here, after all six lookups have passed.
            return new AlbedorLoginFragmentPhoneBinding((LinearLayout) rootView,
                    binding_albedorFragmentHead, albedorInputPassword, albedorLoginCode,
                    albedorLoginSelectParent, albedorPhonenumber, albedorSubmit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout lacking only albedor_phonenumber passes the first four lookups and
        // breaks with id set to that entry, which the message then names. albedor_submit is never
        // looked up in that case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
