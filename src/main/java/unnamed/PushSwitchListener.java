/*
 * Mirrors a switch's state into PushManager's recordEnabled flag on every change, then asks the
 * settings fragment to save its settings.
 */
package unnamed;

import android.widget.CompoundButton;

import com.selledex.director.core.PushManager;
import com.selledex.director.fragment.SettingFragment;

public final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingFragment fragment;

   public PushSwitchListener(SettingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // The flag is updated before saveSettings() runs, so the save happens after the flag already
      // holds the new value.
      if (checked) {
         PushManager.instance.recordEnabled = true;
      } else {
         PushManager.instance.recordEnabled = false;
      }
      fragment.saveSettings();

   }
}
