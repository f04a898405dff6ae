/*
 * Implements an external start-service callback interface and declares no members of its own.
 */
package vpn.network;

import com.gardario.android.anywhere.routerlite.Callback.StartServiceCallBack;

public class StartServiceCallback implements StartServiceCallBack
{
}
