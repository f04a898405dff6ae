package unnamed;

import android.text.TextUtils;

import com.selledex.director.MainActivity;
import com.selledex.director.PlayerTest;

// Posted by MainActivity (kind 15) when the organisation's stream addresses arrive: shows them.
public final class DelayedTextRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTextRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 15) {
            ((MainActivity) target).uiController.messageView.showMessage(TextUtils.join("\n", PlayerTest.streamUrls));
        }
    }
}
