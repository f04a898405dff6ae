/*
 * Runnable whose run method ends every call by throwing instead of returning.
 */
package vpn.network;

public class PlaceholderTask implements Runnable
{

	@Override
	public final void run()
	{
		throw null;
	}
}
