/*
 * Dismisses the dialog for kinds 0 and 1 and does nothing for any other kind; it stores no
 * preference and holds no activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.selledex.director.MainActivity;

public final class PrivacyDisagreeClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public PrivacyDisagreeClickListener(int kind) {
        this.kind = kind;
    }

    private void handleClick(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                int id = MainActivity.defaultIndex;
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            default:
                // Other kinds leave the dialog open.
                return;
        }
    }
}
