/*
 * Click on a row of the authorisation code list (kind 0): copies the row's code to the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.selledex.director.adapter.AuthCodeAdapter;

public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AuthCodeAdapter.ViewHolder holder = (AuthCodeAdapter.ViewHolder) this.target;
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("auth_code", holder.authCodeView.getText()));
    }
}
