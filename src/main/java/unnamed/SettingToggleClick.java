/*
 * Dialog button handler that passes the stored flag to SPStaticUtils.c and then asks the settings
 * fragment to restart the app.
 */
package unnamed;

import android.content.DialogInterface;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.fragment.SettingFragment;

public final class SettingToggleClick implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final boolean enabled;

    public SettingToggleClick(SettingFragment settingFragment, boolean z) {
        this.fragment = settingFragment;
        this.enabled = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean z = this.enabled;
        SettingFragment settingFragment = this.fragment;
        // Both branches make the same two calls and differ only in the literal passed to c, so the
        // result matches calling c(enabled) and then restartApp.
        if (z) {
            SPStaticUtils.c(true);
            settingFragment.restartApp();
            return;
        }
        SPStaticUtils.c(false);
        settingFragment.restartApp();
    }
}
