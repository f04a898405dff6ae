/*
 * LocationListener whose update callback returns on a null location and reads the coordinates and
 * accuracy of any other without keeping them. The provider and status callbacks have empty bodies.
 */
package vpn.network;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationUpdateListener implements LocationListener
{

	@Override
	public final void onLocationChanged(Location location)
	{
		int permissionState = LocationPermissionThread.PERMISSION_GRANTED;
		if (location == null)
		{
			return;
		}
		location.getLatitude();
		location.getLongitude();
		location.getAccuracy();
	}

	@Override
	public final void onProviderDisabled(String provider)
	{
	}

	@Override
	public final void onProviderEnabled(String provider)
	{
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
