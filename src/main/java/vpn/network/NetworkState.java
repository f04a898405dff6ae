package vpn.network;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Mutable holder shared by the monitor loop, the delayed check and the network callback, each of
 * which reads and writes these public fields directly.
 */
public class NetworkState
{
	public TelephonyManager telephonyManager;
	public ConnectivityManager connectivityManager;
	public boolean running;
	public Handler handler;
	public DelayedNetworkCheck checkTask;
	public int retryCount;
	public NetworkRequest networkRequest;
	public NetworkStateCallback networkCallback;
	public boolean requested;
	public int lostCount;
	public boolean dataEnabled;
	/**
	 * Set by the monitor loop when a flag changes, and cleared once a delayed check has been
	 * scheduled.
	 */
	public boolean stateChanged;
	public boolean wifiConnected;
	public Thread thread;
}
