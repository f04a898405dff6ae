/*
 * Runs on the main looper two seconds after a connectivity change. It checks the active network
 * and updates counters on the shared NetworkState. When that network is not mobile, it files the
 * configured network request.
 */
package vpn.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DelayedNetworkCheck implements Runnable
{
  public final NetworkState state;

  public DelayedNetworkCheck(NetworkState state)
  {
    this.state = state;
  }

  @Override
  public final void run()
  {
	  NetworkState networkState = this.state;
	  ConnectivityManager connectivityManager = networkState.connectivityManager;
	  if (connectivityManager != null)
	  {
		  NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		  if (networkInfo != null)
		  {
			  boolean connected = networkInfo.isConnectedOrConnecting();
			  if (connected)
			  {
				  // 0 is ConnectivityManager.TYPE_MOBILE; lostCount changes only after a request
				  // was filed, where 0 stays 0 and 2 becomes 3.
				  if (networkInfo.getType() == 0)
				  {
					  if (this.state.requested)
					  {
						  int lostCount = this.state.lostCount;
						  int newLostCount = 0;
						  if (lostCount != 0)
						  {
							  newLostCount = 1 + this.state.lostCount;
						  }
						  this.state.lostCount = newLostCount;
					  }
				  }
				  else
				  {
					  int retryCount = this.state.retryCount;
					  int newRetryCount = 0;
					  // At retryCount 0 the request is filed and requested set, and retryCount
					  // stays 0, so every later check on a non-mobile network files it again.
					  if (retryCount == 0)
					  {
						  this.state.connectivityManager.requestNetwork(this.state.networkRequest, this.state.networkCallback);
						  this.state.requested = true;
						  newRetryCount = 0;
					  }
					  else
					  {
						  newRetryCount = 1 + this.state.retryCount;
					  }
					  this.state.retryCount = newRetryCount;
				  }
			  }
		  }
	  }
  }
}
