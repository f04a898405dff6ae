/*
 * Runnable that refreshes the fragment's four per-path traffic labels from a list of PathDetail
 * entries. It filters the list, shows one label per remaining entry and writes each entry's
 * network name and kilobit total into it. A null list, or one emptied by the filter, hides the
 * labels through hideNetLabels.
 */
package com.selledex.director.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.android.linkboost.multi.PathDetail;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AddressPredicate;

public final class TrafficStatsRunnable implements Runnable {
    public final SettingFragment fragment;
    public final ArrayList details;

    public TrafficStatsRunnable(SettingFragment fragment, ArrayList arrayList) {
        this.fragment = fragment;
        this.details = arrayList;
    }

    public final void run() {
        SettingFragment fragment = this.fragment;
        // Null is treated as no data rather than as an error.
        if (details == null) {
            fragment.hideNetLabels();
            return;
        }
        // Entries matching AddressPredicate(6) are removed in place, so the list passed in is
        // changed too, and all counts below use what remains.
        details.removeIf(new AddressPredicate(6));
        if (!details.isEmpty()) {
            fragment.vpnStatusLayout.setVisibility(View.VISIBLE);
            // Only sizes 1 to 4 change visibility; with five or more entries each label keeps
            // whatever visibility it already had.
            if (details.size() == 1) {
                fragment.netLabel1.setVisibility(View.VISIBLE);
                fragment.netLabel2.setVisibility(View.INVISIBLE);
                fragment.netLabel3.setVisibility(View.INVISIBLE);
                fragment.netLabel4.setVisibility(View.INVISIBLE);
            } else if (details.size() == 2) {
                fragment.netLabel1.setVisibility(View.VISIBLE);
                fragment.netLabel2.setVisibility(View.VISIBLE);
                fragment.netLabel3.setVisibility(View.INVISIBLE);
                fragment.netLabel4.setVisibility(View.INVISIBLE);
            } else if (details.size() == 3) {
                fragment.netLabel1.setVisibility(View.VISIBLE);
                fragment.netLabel2.setVisibility(View.VISIBLE);
                fragment.netLabel3.setVisibility(View.VISIBLE);
                fragment.netLabel4.setVisibility(View.INVISIBLE);
            } else if (details.size() == 4) {
                fragment.netLabel1.setVisibility(View.VISIBLE);
                fragment.netLabel2.setVisibility(View.VISIBLE);
                fragment.netLabel3.setVisibility(View.VISIBLE);
                fragment.netLabel4.setVisibility(View.VISIBLE);
            }
            // Labels map by position: entry i fills netLabel i+1, and entries past the fourth are
            // read but written nowhere.
            for (int i = 0; i < details.size(); i++) {
                PathDetail pathDetail = (PathDetail) details.get(i);
                String netName = TencentVpnUtils.Companion.getNetName(pathDetail.getType());
                // An entry whose type gives an empty name leaves its label's previous text in
                // place, even though the label may be visible.
                if (!TextUtils.isEmpty(netName)) {
                    Locale locale = Locale.getDefault();
                    Object[] objArr = new Object[2];
                    objArr[0] = netName;
                    // total transferred bytes shown as kilobits
                    objArr[1] = ((pathDetail.getTxBytes() + pathDetail.getRxBytes()) * 8) / 1000;
                    String format = String.format(locale, "%s:%d", objArr);
                    if (i == 0) {
                        fragment.netLabel1.setText(format);
                    } else if (i == 1) {
                        fragment.netLabel2.setText(format);
                    } else if (i == 2) {
                        fragment.netLabel3.setText(format);
                    } else if (i == 3) {
                        fragment.netLabel4.setText(format);
                    }
                }
            }
            return;
        }
        fragment.hideNetLabels();
    }
}
