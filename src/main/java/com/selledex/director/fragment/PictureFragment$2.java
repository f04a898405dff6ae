/*
 * Click listener for the add button. It builds a PermissionRequestTask from the activity, a
 * PictureFragment$2$1 result handler and the value 0, and hands that task to
 * PermissionHelper.runAfterPrivacyConsent, so the menu toggle runs only through the handler's
 * callbacks.
 */
package com.selledex.director.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selledex.director.util.PermissionHelper;

import unnamed.PermissionRequestTask;

class PictureFragment$2 implements android.view.View.OnClickListener {
        public final PictureFragment fragment;
    public PictureFragment$2(PictureFragment fragment) { this.fragment = fragment; }
        @Override
        public void onClick(View v) {
                FragmentActivity activity = fragment.getActivity();
                PictureFragment$2$1 callback = new PictureFragment$2$1(this);
                PermissionHelper.runAfterPrivacyConsent(activity, new PermissionRequestTask(activity, callback, 0));
        }
    }
