/*
 * A dialog button listener whose type picks the action. Only type 0 does anything; for it, target
 * must be an Activity and payload a Runnable.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object payload;

    public DialogClickAction(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0: {
                Activity activity = (Activity)this.target;
                Runnable runnable = (Runnable)this.payload;
                // Saves agreement in the default shared preferences first, then dismisses, then
                // runs the follow-up last so it sees the flag already set. apply writes to disk in
                // the background.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                preferences.edit().putBoolean("privacy_policy_agreed", true).apply();
                dialogInterface.dismiss();
                runnable.run();
            }
        }
    }
}
