/*
 * ThreadFactory whose newThread throws rather than returning a thread; the nested Options class is
 * empty.
 */
package vpn.network;

import java.util.concurrent.ThreadFactory;

public class WorkerThreadFactory implements ThreadFactory
{

	@Override
	public final Thread newThread(Runnable runnable)
	{
		throw null;
	}

	public static class Options
	{
	}
}
