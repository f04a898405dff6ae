/*
 * Handles three dialog buttons for MainActivity, chosen by kind. Kinds 0 and 1 record the privacy
 * policy choice in default SharedPreferences, storing agreed as true or false and marking it shown
 * either way, then dismiss the dialog. Any other kind relaunches the app and exits the process.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.selledex.director.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(MainActivity activity,int kind){
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, final int which) {
        final MainActivity activity;
        switch (kind) {
            case 0:
                activity = this.activity;
                int index = MainActivity.defaultIndex;
                activity.getClass();
                // apply updates memory at once and writes to disk asynchronously, so the stored
                // flags may not be persisted yet when dismiss runs.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("privacy_policy_agreed", true).putBoolean("privacy_policy_shown", true).apply();
                dialogInterface.dismiss();
                return;
            case 1:
                activity = this.activity;
                int index2 = MainActivity.defaultIndex;
                activity.getClass();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("privacy_policy_agreed", false).putBoolean("privacy_policy_shown", true).apply();
                dialogInterface.dismiss();
                return;
        }

        MainActivity activity2 = this.activity;
        int index = MainActivity.defaultIndex;
        // getLaunchIntentForPackage returns null when the package has no launcher activity; then
        // nothing is started, but the activity still finishes and the process still exits.
        Intent intent = activity2.getPackageManager().getLaunchIntentForPackage(activity2.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity2.startActivity(intent);
        }
        activity2.finish();
        System.exit(0);
        return;
    }
}
