/*
 * Runnable that hands a DRM session, an OfflineLicenseHelper and a SettableFuture to one of three
 * static OfflineLicenseHelper helpers chosen by kind. The future is passed along for the helper to
 * use.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.util.concurrent.SettableFuture;

public final class LicenseTask implements Runnable {

    public final int kind;
    public final OfflineLicenseHelper licenseHelper;
    public final DrmSession session;
    public final SettableFuture future;

    /**
     * Fixes kind at 2, which falls to the default branch and OfflineLicenseHelper.b.
     */
    public LicenseTask(DrmSession session, OfflineLicenseHelper licenseHelper, SettableFuture future) {
        this.kind = 2;
        this.licenseHelper = licenseHelper;
        this.session = session;
        this.future = future;
    }

    /**
     * kind 0 runs a, 1 runs c, and any other value runs b.
     */
    public LicenseTask(OfflineLicenseHelper licenseHelper, SettableFuture future, DrmSession session, int kind) {
        this.kind = kind;
        this.licenseHelper = licenseHelper;
        this.future = future;
        this.session = session;
    }

    @Override
    public final void run() {
        // Whatever order the constructor took, the session is always passed first, then the
        // helper, then the future.
        switch (kind) {
            case 0:
                OfflineLicenseHelper.a(session, licenseHelper, future);
                break;
            case 1:
                OfflineLicenseHelper.c(session, licenseHelper, future);
                break;
            default:
                OfflineLicenseHelper.b(session, licenseHelper, future);
                break;
        }
    }
}
