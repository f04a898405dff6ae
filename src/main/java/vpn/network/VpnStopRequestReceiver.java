/*
 * Broadcast receiver tied to one VPN service. On a request-stop action it stops a running tunnel.
 * Otherwise it rebroadcasts the stop action that VpnActionReceiver checks for, carrying the
 * service's systemRevoked flag.
 */
package vpn.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardario.android.anywhere.routerlite.TVUVpnService;

public class VpnStopRequestReceiver extends BroadcastReceiver
{

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if ("TVU_VPN_ACTION_REQUEST_STOP".equals(intent.getAction()))
		{
			if (TVUVpnService.running)
			{
				// The flag is cleared before stopTunnel, so a later request takes the rebroadcast
				// branch.
				TVUVpnService.running = false;
				service.stopTunnel();
			}
			else
			{
				Intent stopIntent = new Intent("TVU_VPN_ACTION_STOP");
				stopIntent.putExtra("systemRevoke", service.systemRevoked);
				service.sendBroadcast(stopIntent);
			}
		}
	}

	public final TVUVpnService service;

	public VpnStopRequestReceiver(TVUVpnService service)
	{
		this.service = service;
	}
}
