/*
 * Thread whose run method checks the fine and coarse location permissions and acts only when
 * either one is granted.
 */
package vpn.network;

import androidx.core.content.ContextCompat;

public class LocationPermissionThread extends Thread
{
  /**
   * Holds 0, the granted result the permission checks in run compare against.
   */
  public static final int PERMISSION_GRANTED;

  static
  {
    PERMISSION_GRANTED = 0;
  }

  @Override
  public final void run()
  {
	if (ContextCompat.checkSelfPermission(null, "android.permission.ACCESS_FINE_LOCATION") == 0
			|| ContextCompat.checkSelfPermission(null, "android.permission.ACCESS_COARSE_LOCATION") == 0)
	{
      android.os.Process.setThreadPriority(10);
      throw null;
    }
  }
}
