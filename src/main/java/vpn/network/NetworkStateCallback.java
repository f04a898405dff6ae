/*
 * Network callback bound to a NetworkState. On availability it looks up the network's
 * capabilities, and on each loss it adds one to the shared lostCount.
 */
package vpn.network;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.Objects;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback
{
	public final NetworkState networkState;

	@Override
	public final void onAvailable(Network network)
	{
		super.onAvailable(network);
		Objects.toString(networkState.connectivityManager.getNetworkCapabilities(network));
	}

	@Override
	public final void onLost(Network network)
	{
		super.onLost(network);
		network.toString();
		NetworkState state = this.networkState;
		int lostCount = state.lostCount;
		// Both branches add one: 0 becomes 1, and 4 becomes 5.
		int newLostCount = 1;
		if (lostCount != 0)
		{
			newLostCount = 1 + state.lostCount;
		}
		state.lostCount = newLostCount;
	}

	public NetworkStateCallback(NetworkState networkState)
	{
		this.networkState = networkState;
	}
}
