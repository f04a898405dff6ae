/*
 * A two-argument consumer, shaped to fit Map.forEach, whose type picks what is done with each key
 * and value. It can start or stop metrics keyed by an Integer, release a network or a Surface, or
 * abort and close a camera capture session.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.impl.Tracker;
import com.android.linkboost.multi.metric.impl.acc.AccTracker;
import com.android.linkboost.multi.network.BasicNetwork;

import java.util.function.BiConsumer;

public final class MultiTargetConsumer implements BiConsumer {
    public final int type;

    public MultiTargetConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object key, Object value) {
        switch (this.type) {
            // Types outside 0 to 4 treat the value as a Surface and release it; the key is
            // ignored.
            default: {
                ((Surface)value).release();
                break;
            }
            case 0: {
                AccTracker.startMetric((Integer)key, (Metric)value);
                break;
            }
            case 1: {
                ((BasicNetwork)value).releaseNetwork();
                break;
            }
            case 2: {
                Tracker.startEnabledMetric((Integer)key, (Metric)value);
                break;
            }
            case 3: {
                Tracker.stopEnabledMetric((Integer)key, (Metric)value);
                break;
            }
            case 4: {
                // A CameraAccessException from abortCaptures is dropped, and close runs in
                // finally, so the session is closed whether or not the abort succeeds.
                try {
                    ((CameraCaptureSession)value).abortCaptures();
                } catch (CameraAccessException e) {

                } finally {
                    ((CameraCaptureSession)value).close();
                }
            }
        }
    }
}
