/*
 * Dialog button handler whose kind decides what the stored target is. Kind 0 treats it as a
 * SettingFragment and launches a fetch on a new thread; any other kind runs it as a TaskRunnable.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.selledex.director.App;
import com.selledex.director.fragment.SettingFragment;

public final class SkipVpnListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public SkipVpnListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                SettingFragment settingFragment = (SettingFragment) this.target;
                Context context = App.context;
                String str = settingFragment.orgCode;
                // The fragment's orgCode and the application context are read here, on the click
                // thread, and the OrgFetchTask built with mode 1 then runs on a new raw thread.
                new Thread(new OrgFetchTask(context, 1, str)).start();
                return;
            default:
                ((TaskRunnable) this.target).run();
                return;
        }
    }
}
