/*
 * Carries an int code to a callback to run later. Kind 0 reports it to a FontCallback as a font
 * retrieval failure. Any other kind passes it with the target to SideSheetBehavior.b.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DeferredCallback implements Runnable {
    public final int kind;
    public final int code;
    public final Object target;

    public DeferredCallback(int code, int kind, Object target){
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ResourcesCompat.FontCallback)this.target).onFontRetrievalFailed(this.code);
                return;
            default:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.code);
        }
    }
}
