/*
 * Exposes a native networking engine to Java through static native methods, mode constants, and
 * nested proxy classes that wrap native objects implementing this package's callback interfaces.
 * Loading the class runs a static initializer that calls go.Seq.touch() and then the native
 * _init(). The other classes in the package call BrileRa.touch() to force that initializer to run
 * before their own native calls. Java-side services such as LogService or AndroidNetworkService
 * are passed into native code through the init and set methods. The proxy classes go the other
 * way: each holds only an integer refnum naming a native object and forwards its interface methods
 * to native code.
 */
package BrileRa;

public abstract class BrileRa {
	/**
	 * Mode values use the same numbering listed on Profile.getMode: 0 global, 1 bonding, 2
	 * redundant, 3 fast switching and 100 direct. For example,
	 * profile.setMode(BrileRa.RedundantMode) stores 2.
	 */
	public static final long BondingMode = 1L;
	public static final long DefaultUDPTimeout = 30L;
	public static final long DirectMode = 100L;
	public static final long FastSwitchingMode = 3L;
	public static final long GlobalMode = 0L;
	public static final long NetworkNum = 16L;
	public static final long RedundantMode = 2L;

	static {
		// go.Seq is touched first so its own static setup has run before _init() enters native
		// code through it.
		go.Seq.touch();
		_init();
	}

	/**
	 * With an abstract class and a private constructor, no instance can exist; every entry point
	 * is static or nested.
	 */
	private BrileRa() {
	} // uninstantiable

	// ensures the static initializer has run
	public static void touch() {
	}

	/**
	 * _init is private and is called only from the static initializer, so it runs once per class
	 * load.
	 */
	private static native void _init();

	public static native String activateDevice(String info, long arg1, long arg2);

	public static native void addProbeAddrs(String addrs);

	public static native boolean addRule(SpeedModeRule rule);

	public static native void bindToInterface(long networkID, long fd);

	public static native void clearAndroidNetwork();

	public static native boolean deleteRule(SpeedModeRule rule);

	public static native String drawinMultiRegister(String info, long arg1, AndroidCacheService cacheService, long arg2, boolean flag);

	public static native void exitProcess();

	public static native void gc();

	public static native AndroidNetworkService getAndroidNetworkService();

	public static native String getBuildtime();

	public static native String getConfig(String arg1, String arg2, long arg3, long arg4);

	public static native String getConnectionID();

	public static native String getGitVersion();

	public static native byte[] getMpMetricSummary(long arg);

	public static native boolean getMultipathCoreInstanceStatus();

	public static native byte[] getRules();

	public static native String getSdkVersion();

	public static native String getSlaConfig(String arg1, long arg2, long arg3);

	public static native String getTunIp();

	public static native void gomaxprocs(long n);

	public static native void initLogService(LogService logService, long level);

	public static native void initMultipathService(MultipathService multipathService);

	public static native void initNetworkService(AndroidNetworkService networkService);

	public static native void initOldStatService(StatService statService, long arg);

	public static native void initStatService(StatService statService, long arg);

	public static native void killN(long n);

	public static native String register(String info, long arg1, AndroidCacheService cacheService, long arg2, boolean flag);

	public static native void sendMessage(String arg1, String arg2, String arg3);

	public static native void sendMpMetricAccEvent(MetricAccEvent event);

	public static native void sendMpMetricPhyEvent(MetricPhyEvent event);

	public static native void setAndroidNetwork(long networkID, AndroidNetworkService networkService);

	public static native void setBuildtime(String buildtime);

	public static native void setGitVersion(String version);

	public static native void setMetricConfig(long arg, String config, boolean flag);

	public static native boolean setNetworkStatus(long networkID, boolean available, String arg1, String arg2);

	public static native void setSdkVersion(String version);

	public static native void setT2AccProbeAddr(String addr);

	public static native void setTunIp(String ip);

	public static native void startMpMetricService(AccNotifyService notifyService, long arg, String config);

	public static native void startMultipathCore(Profile profile, DebugProfile debugProfile);

	public static native void startSocks5Proxy(String arg1, String arg2, String arg3);

	public static native void startTunDev(long fd, long arg, String addr);

	public static native void stopMpMetricService();

	public static native void stopMultipathCore();

	public static native void stopSocks5Proxy();

	public static native void stopTunDev();

	public static native void updateTCPDirect(boolean direct);

	public static native void updateUDPDirect(boolean direct);

	/**
	 * Wraps a native object that implements StatService, and report forwards its byte array to
	 * that object. Each proxy class below has the same shape: the constructor registers the
	 * wrapper through go.Seq.trackGoRef, and incRefnum calls go.Seq.incGoRef before returning the
	 * number.
	 */
	public static final class proxyStatService implements go.Seq.Proxy, StatService {
		/**
		 * The proxy's only state: the number naming the native object, fixed at construction.
		 */
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyStatService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native void report(byte[] data);

	}

	/**
	 * status forwards a code and message to the native MultipathService and returns its boolean
	 * answer.
	 */
	public static final class proxyMultipathService implements go.Seq.Proxy, MultipathService {
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyMultipathService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native boolean status(long code, String msg);

	}

	/**
	 * writeLog passes each message straight to the native LogService; nothing is buffered in Java.
	 */
	public static final class proxyLogService implements go.Seq.Proxy, LogService {
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyLogService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native void writeLog(String msg);

	}

	/**
	 * bindNetwork and protect take socket descriptors as longs and return the native side's
	 * boolean result.
	 */
	public static final class proxyAndroidNetworkService implements go.Seq.Proxy, AndroidNetworkService {
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyAndroidNetworkService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native boolean bindNetwork(long networkID, long fd);

		@Override
		public native boolean protect(long fd);

	}

	/**
	 * Holds no cached value itself; getCache and setCache each make a native round trip.
	 */
	public static final class proxyAndroidCacheService implements go.Seq.Proxy, AndroidCacheService {
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyAndroidCacheService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native String getCache();

		@Override
		public native boolean setCache(String cache);

	}

	/**
	 * Forwards five kinds of notification (best probe address, disable, enable, metric output and
	 * status) to a native AccNotifyService.
	 */
	public static final class proxyAccNotifyService implements go.Seq.Proxy, AccNotifyService {
		private final int refnum;

		@Override
		public final int incRefnum() {
			go.Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyAccNotifyService(int refnum) {
			this.refnum = refnum;
			go.Seq.trackGoRef(refnum, this);
		}

		@Override
		public native void notifyBestProbeAddr(BestProbeAddrEvent ev);

		@Override
		public native void notifyDisableAcc(DisableAccEvent ev);

		@Override
		public native void notifyEnableAcc(EnableAccEvent ev);

		@Override
		public native void notifyMetricOutput(MetricOutput mo);

		@Override
		public native void notifyStatus(long s, String msg);

	}
}
