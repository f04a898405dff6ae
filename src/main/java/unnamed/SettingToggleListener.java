/*
 * Routes a checkbox or switch change to one PushManager setting chosen by kind, then saves the
 * fragment's settings. Kinds 5, 6 and 0 set the enable flags for slots 1 to 3, kinds 1 and 2 use
 * setEnabled for slots 4 and 5, and kind 3 sets bigScreenEnabled. All of these do nothing while
 * the fragment is live. Kind 4 records the new state through SPStaticUtils.c and opens a
 * confirmation dialog whose button listeners receive the fragment and the new state.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.core.PushManager;
import com.selledex.director.fragment.SettingFragment;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
   // selects which setting onCheckedChanged() updates
   public final int kind;
   /**
    * Typed as Object and cast to SettingFragment in every branch.
    */
   public final Object fragment;

   public SettingToggleListener(Object fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // Kinds outside 0 to 6 match no case and are ignored.
      switch(this.kind) {
         case 0:
            SettingFragment settingFragment = (SettingFragment)this.fragment;
            // Returning early while live skips both the PushManager update and the save.
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.enabled3 = checked;
            settingFragment.saveSettings();
            return;
         case 1:
            settingFragment = (SettingFragment)this.fragment;
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.setEnabled(4, checked);
            settingFragment.saveSettings();
            return;
         case 2:
            settingFragment = (SettingFragment)this.fragment;
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.setEnabled(5, checked);
            settingFragment.saveSettings();
            return;
         case 3:
            settingFragment = (SettingFragment)this.fragment;
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.bigScreenEnabled = checked;
            settingFragment.saveSettings();
            return;
         case 4:
            SettingFragment modeFragment = (SettingFragment)this.fragment;
            // Kind 4 does not check live, and the state is stored before the user answers the
            // dialog. The negative button's listener receives the CompoundButton as well as the
            // state.
            SPStaticUtils.c(checked);
            AlertDialog.Builder builder = new AlertDialog.Builder(modeFragment.getContext());
            builder = builder.setTitle("切换直播模式");
            // setCancelable(false) means the dialog can only be closed through one of its two
            // buttons.
            builder.setMessage("切换横/竖屏直播模式，需要重启应用后生效，是否切换？").setPositiveButton("确定", new SettingToggleClick(modeFragment, checked)).setNegativeButton("取消", new ToggleSettingClick(modeFragment, checked, button)).setCancelable(false).show();
            return;
         case 5:
            settingFragment = (SettingFragment)this.fragment;
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.enabled1 = checked;
            settingFragment.saveSettings();
            return;
         case 6:
            settingFragment = (SettingFragment)this.fragment;
            if (settingFragment.live) {
               return;
            }

            PushManager.instance.enabled2 = checked;
            settingFragment.saveSettings();
            return;
      }
   }
}
