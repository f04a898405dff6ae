/*
 * Handles clicks on settings controls: kinds 0 and 2 to 5 clear one of five push URL slots, and
 * kind 1 asks for confirmation before re-authorizing. Clearing is refused while the fragment is
 * live. Otherwise the slot's label is reset to a fixed prompt, its URL in PushManager becomes an
 * empty string, and the settings are saved. Slots 1 to 3 are written as fields, and slots 4 and 5
 * go through setUrl.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selledex.director.R;
import com.selledex.director.core.PushManager;
import com.selledex.director.fragment.SettingFragment;

public final class SettingClickListener implements View.OnClickListener {
   // selects which action onClick() performs
   public final int kind;
   public final SettingFragment fragment;

   public SettingClickListener(SettingFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
         case 0:
            SettingFragment current = this.fragment;
            // Skipping the clear while live leaves the URL in use untouched during a stream.
            if (current.live) {
               break;
            }

            current.urlText1.setText("请扫码或黏贴推流地址，并勾选");
            PushManager.instance.url1 = "";
            current.saveSettings();
            break;
         case 1:
            Fragment owner = this.fragment;
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireActivity());
            builder.setTitle(R.string.reauth_ask);
            builder.setMessage(R.string.reauth_tip);
            // The cancel button only dismisses the dialog, and the confirm button hands off to
            // SkipVpnListener with the fragment and code 0.
            builder.setNegativeButton(R.string.dialog_cancel_button, null).setPositiveButton(R.string.dialog_confirm_button, new SkipVpnListener(owner, 0)).show();
            break;
         case 2:
            current = this.fragment;
            if (current.live) {
               break;
            }

            current.urlText2.setText("请扫码或黏贴推流地址，并勾选");
            PushManager.instance.url2 = "";
            current.saveSettings();
            break;
         case 3:
            current = this.fragment;
            if (current.live) {
               break;
            }

            current.urlText3.setText("请扫码或黏贴推流地址，并勾选");
            PushManager.instance.url3 = "";
            current.saveSettings();
            break;
         case 4:
            current = this.fragment;
            if (current.live) {
               break;
            }

            current.urlText4.setText("请扫码或黏贴推流地址，并勾选");
            PushManager.instance.setUrl(4, "");
            current.saveSettings();
            break;
         // Any kind other than 0 to 4 clears slot 5.
         default:
            current = this.fragment;
            if (current.live) {
               break;
            }

            current.urlText5.setText("请扫码或黏贴推流地址，并勾选");
            PushManager.instance.setUrl(5, "");
            current.saveSettings();
      }

   }
}
