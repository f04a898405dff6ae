/*
 * Deferred task that may start the settings fragment's VPN, with mode choosing which check gates
 * the start.
 */
package unnamed;

import cn.renridex.tencent_vpn.TencentVpnUtils;

import com.selledex.director.fragment.SettingFragment;

public final class DelayedInitTask implements Runnable {
    public final int mode;
    public final SettingFragment fragment;

    public DelayedInitTask(SettingFragment settingFragment, int mode) {
        this.mode = mode;
        this.fragment = settingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        SettingFragment settingFragment = this.fragment;
        switch (mode) {
            case 0:
                // Calls startVpn only when prepare on the fragment's activity returns null; a
                // non-null result leaves the VPN unstarted here. requireActivity throws if the
                // fragment is not attached.
                if (TencentVpnUtils.Companion.prepare(settingFragment.requireActivity()) == null) {
                    settingFragment.startVpn();
                }
                return;
            default:
                // Any mode other than 0 skips prepare and starts the VPN only while the fragment's
                // vpnReady flag is false.
                if (!settingFragment.vpnReady) {
                    settingFragment.startVpn();
                }
                return;
        }
    }
}
