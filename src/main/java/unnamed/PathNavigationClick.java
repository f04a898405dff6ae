/*
 * Click handler for a media file selector: kind 0 steps back through the selector's path history,
 * and any other kind cancels through the selector's callback.
 */
package unnamed;

import android.view.View;

import com.selledex.director.view.MediaFileSelector;

import java.util.ArrayList;

public final class PathNavigationClick implements View.OnClickListener {
    public final int kind;
    public final MediaFileSelector selector;

    public PathNavigationClick(MediaFileSelector mediaFileSelector, int kind) {
        this.kind = kind;
        this.selector = mediaFileSelector;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MediaFileSelector mediaFileSelector = this.selector;
                ArrayList arrayList = mediaFileSelector.pathHistory;
                // With an empty history the click does nothing, so there is never a remove from an
                // empty list.
                if (!arrayList.isEmpty()) {
                    // Pops the last history entry and makes it the current path, so repeated
                    // clicks walk back one level each, newest first.
                    mediaFileSelector.currentPath = (String) arrayList.remove(arrayList.size() - 1);
                    mediaFileSelector.updatePathView();
                    String str = mediaFileSelector.currentPath;
                    // Updates the path view first, then queues the reload of the new current path
                    // on the selector's executor.
                    mediaFileSelector.executor.execute(new TaskRunnable2(13, mediaFileSelector, str));
                    return;
                }
                return;
            default:
                MediaFileSelector.Callback callback = this.selector.callback;
                // A missing callback makes the cancel click a no-op rather than a
                // NullPointerException.
                if (callback != null) {
                    callback.onCancel();
                    return;
                }
                return;
        }
    }
}
