/*
 * Adapts static callbacks to BiConsumer. The kind chosen at construction picks the method, and the
 * target is passed as its first argument, followed by the two accepted values. Kind 0 expects
 * Integer values, kinds 1 to 3 expect an Integer with a BasicNetwork, and any other kind expects a
 * String with a CameraDevice.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.net.Network;

import com.android.linkboost.multi.acc.service.MpAccVpnService;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.MpNetworkImpl;
import com.android.linkboost.multi.network.MpNetworkManager;
import com.dorsara.libstream.VideoListenerConcurrentCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BiConsumer;

public final class BiConsumerDispatcher implements BiConsumer {
    public final int kind;
    /**
     * Its required type depends on kind: a HashMap, a Network, an ArrayList, a network state
     * listener or a VideoListenerConcurrentCam. A mismatch fails with ClassCastException on the
     * first accept.
     */
    public final Object target;


    public BiConsumerDispatcher(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
        	case 0:	    
                MpAccVpnService.putAggregatedIface((HashMap) target, (Integer) obj, (Integer) obj2);
        		break;
	        case 1:
                MpNetworkImpl.lostIfMatch((Network)target, (Integer)obj , (BasicNetwork) obj2);
	        	break;
	        case 2:
                MpNetworkImpl.collectNetwork((ArrayList)target, (Integer)obj , (BasicNetwork) obj2);
	        	break;
	        case 3:
                MpNetworkImpl.setListenerOn((MpNetworkManager.NetworkStateChangeListener)target, (Integer)obj , (BasicNetwork) obj2);
	        	break;
	        default:
                VideoListenerConcurrentCam.f((VideoListenerConcurrentCam) target, (String)obj, (CameraDevice)obj2);
	        	break;        
        
        }
        
        
    }
}
