/*
 * LiveData observer that initializes the Tencent VPN utilities with each non-empty string posted
 * to it, using the observing fragment's activity.
 */
package unnamed;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.selledex.director.fragment.SettingFragment;

public final class ViewModelObserver implements Observer {
    public final SettingFragment fragment;

    public ViewModelObserver(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        Fragment requireActivity = this.fragment;
        // Null or empty values are skipped, so initialization runs only once a real value arrives;
        // requireActivity throws if the fragment is not attached.
        if (!TextUtils.isEmpty(str)) {
            TencentVpnUtils.Companion.init(requireActivity.requireActivity(), str);
        }
    }
}
