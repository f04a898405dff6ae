/*
 * Background polling loop that reduces the platform's connectivity and mobile-data state to two
 * flags on a shared NetworkState. When either flag flips, it schedules a DelayedNetworkCheck on
 * the main looper. Each pass reads the active network, decides whether mobile data is enabled and
 * whether Wi-Fi is the active type, then sleeps one second. A failed pass is logged and followed
 * by a five-second pause.
 */
package vpn.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ConnectionMonitorTask implements Runnable
{
	@Override
	public final void run()
	{
		// 10 is the platform's background thread priority.
		android.os.Process.setThreadPriority(10);
		Thread.currentThread().setName("Thread-connManager");

		while (true)
		{
			NetworkState networkState = this.state;
			// This is the only exit; interrupting the thread does not end it, because the
			// InterruptedException from the sleep is caught below and the loop goes on.
			if (!networkState.running)
			{
				return;
			}

			try
			{
				ConnectivityManager connectivityManager = networkState.connectivityManager;
				TelephonyManager telephonyManager = networkState.telephonyManager;
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// Both flags default to false, so a missing or disconnected network reads as no
				// data and no Wi-Fi.
				boolean dataEnabled = false;
				boolean wifiConnected = false;
				if (activeNetworkInfo != null)
				{
					boolean connected = activeNetworkInfo.isConnected();
					wifiConnected = false;
					if (connected)
					{
						int sdkInt = Build.VERSION.SDK_INT;
						dataEnabled = false;
						// isDataEnabled needs API 26; older releases infer it from a ready SIM and
						// a data state other than disconnected.
						if (sdkInt >= 26)
						{
							dataEnabled = telephonyManager.isDataEnabled();
						}
						else
						{
							boolean simReady = telephonyManager.getSimState() == 5;
							dataEnabled = false;
							if (simReady)
							{
								boolean dataActive = telephonyManager.getDataState() != 0;
								dataEnabled = false;
								if (dataActive) {
									dataEnabled = true;
								}
							}
						}
						int networkType = activeNetworkInfo.getType();
						wifiConnected = false;
						// 1 is ConnectivityManager.TYPE_WIFI.
						if (networkType == 1) {
							wifiConnected = true;
						}
					}
				}
				// For example, stored data=true, wifi=false and a fresh read of data=true,
				// wifi=true gives changed=1, and both new values are copied in.
				int changed = (networkState.dataEnabled == dataEnabled) && (networkState.wifiConnected == wifiConnected) ? 0 : 1;
				if (changed != 0)
				{
					networkState.stateChanged = true;
					networkState.dataEnabled = dataEnabled;
					networkState.wifiConnected = wifiConnected;
				}
				if (networkState.stateChanged)
				{
					try
					{
						networkState.connectivityManager.unregisterNetworkCallback(networkState.networkCallback);
					}
					catch (Exception unregisterException)
					{
						// the callback may not be registered yet
					}
					if (networkState.handler == null)
					{
						networkState.handler = new Handler(Looper.getMainLooper());
					}
					Handler handler = networkState.handler;
					if (networkState.checkTask == null) {
						networkState.checkTask = new DelayedNetworkCheck(networkState);
					}
					DelayedNetworkCheck checkTask = networkState.checkTask;
					// Removing any pending check before posting collapses a burst of changes into
					// one check, run two seconds after the last change.
					handler.removeCallbacks(checkTask);
					handler.postDelayed(checkTask, 2000L);
					networkState.stateChanged = false;
				}

				Thread.sleep(1000L);
			}
			catch (Exception exception)
			{
				Log.w("ConnectionMonitorTask", "Network state query failed", exception);
				try
				{
					Thread.sleep(5000L);
				}
				catch (InterruptedException interruptedException) {}
			}
		}
	}

	public final NetworkState state;

	public ConnectionMonitorTask(NetworkState networkState)
	{
		state = networkState;
	}

}
