package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.impl.Tracker;
import com.android.linkboost.multi.metric.impl.acc.AccTracker;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.MpNetworkImpl;
import com.dorsara.libstream.VideoListenerConcurrentCam;

import java.util.function.BiConsumer;

public final class MultiTargetConsumer implements BiConsumer {
    public final int type;

    public MultiTargetConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object key, Object value) {
        switch (this.type) {
            default: {
                VideoListenerConcurrentCam.acceptSurface((String)key, (Surface)value);
                break;
            }
            case 0: {
                AccTracker.startMetric((Integer)key, (Metric)value);
                break;
            }
            case 1: {
                MpNetworkImpl.releaseNetworkEntry((Integer)key, (BasicNetwork)value);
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
                VideoListenerConcurrentCam.acceptCaptureSession((String)key, (CameraCaptureSession)value);
            }
        }
    }
}
