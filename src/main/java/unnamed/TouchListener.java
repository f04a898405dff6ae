package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

import jsj.open.lib.FileViewer;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                // Reading the static field makes sure FileViewer is initialized.
                int defaultIndex = FileViewer.DEFAULT_INDEX;
                return true;
            default:
                return SearchView.i(view, motionEvent);
        }
    }
}
