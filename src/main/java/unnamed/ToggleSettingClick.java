/*
 * Dialog button handler that flips a stored setting. It passes the inverse of the captured state
 * to SPStaticUtils.c and moves the switch to match.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.fragment.SettingFragment;

public final class ToggleSettingClick implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final boolean enabled;
    public final CompoundButton toggle;

    public ToggleSettingClick(SettingFragment settingFragment, boolean z, CompoundButton compoundButton) {
        this.fragment = settingFragment;
        this.enabled = z;
        this.toggle = compoundButton;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Inverts the captured state; for example, enabled true leads to c(false) and an unchecked
        // switch.
        boolean z = !this.enabled;
        SPStaticUtils.c(z);
        CompoundButton compoundButton = this.toggle;
        // The listener is cleared before setChecked so the change made here does not fire the
        // checked-change handler again.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(z);
        // Reattaches a fresh SettingToggleListener with mode 4 after the update so that later user
        // toggles are handled again.
        compoundButton.setOnCheckedChangeListener(new SettingToggleListener(this.fragment, 4));
    }
}
