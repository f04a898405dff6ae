/*
 * Broadcast receiver reacting to a start action and a stop action. For a stop flagged as a system
 * revoke, it takes the router manager's lock. If the VPN service is running, it disconnects the
 * manager's open HTTP connection and clears it.
 */
package vpn.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardario.android.anywhere.routerlite.TVURouterManager;
import com.gardario.android.anywhere.routerlite.TVUVpnService;

import java.net.HttpURLConnection;

public class VpnActionReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if ("TVU_VPN_ACTION_START".equals(intent.getAction()))
		{
			// Falls back to 1 when the intent carries no port extra.
			int port = intent.getIntExtra("port", 1);
			throw null;
		}
		if ("TVU_VPN_ACTION_STOP".equals(intent.getAction()))
		{
			if (!intent.getBooleanExtra("systemRevoke", false)) {
				throw null;
			}
			TVURouterManager manager = TVURouterManager.getInstance();

	        try
	        {
	            System.currentTimeMillis();
	            System.currentTimeMillis();
	            // The finally block releases this lock on every path out of the try, the throw
	            // below included.
	            manager.lock.lock();

	            if (TVUVpnService.running)
	            {
	                HttpURLConnection connection = manager.connection;
	                if (connection != null)
	                {
	                    connection.disconnect();
	                    manager.connection = null;
	                }
	                throw null;
	            }
	        }
	        finally
	        {
	        	System.currentTimeMillis();
	        	manager.lock.unlock();
	        }
	        return;
		}
	}
}
