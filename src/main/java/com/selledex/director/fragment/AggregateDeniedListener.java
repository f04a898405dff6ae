/*
 * Dialog click handler that sets the fragment's router switch back to off and shows a short toast
 * saying the aggregate network needs VPN permission to work.
 */
package com.selledex.director.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

public final class AggregateDeniedListener implements DialogInterface.OnClickListener {
    public final SettingFragmentClosure17 owner;

    public AggregateDeniedListener(SettingFragmentClosure17 fragment$17) {
        this.owner = fragment$17;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingFragment fragment = this.owner.fragment;
        // Unchecking the switch first means it no longer shows aggregation as on once this button
        // is chosen.
        fragment.routerSwitch.setChecked(false);
        Toast.makeText(fragment.getContext(), "聚合网络需要VPN权限才能正常工作", Toast.LENGTH_SHORT).show();
    }
}
