/*
 * Click handler for the add button. It builds a PermissionRequestTask from the host activity and a
 * TextFragment$2$1 callback, then passes it to PermissionHelper.runAfterPrivacyConsent, so the
 * dialog is opened only from that callback.
 */
package com.selledex.director.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selledex.director.util.PermissionHelper;

import unnamed.PermissionRequestTask;

class TextFragment$2 implements View.OnClickListener {
    public final TextFragment fragment;

    public TextFragment$2(TextFragment textFragment) {
        fragment = textFragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        TextFragment$2$1 permissionCallback = new TextFragment$2$1(this);
        PermissionRequestTask permissionRequestTask = new PermissionRequestTask(activity, permissionCallback, 0);
        PermissionHelper.runAfterPrivacyConsent(activity, permissionRequestTask);
    }
}
