/*
 * Android VPN service that carries device traffic through a native engine. A start command
 * registers a stop-request receiver on its own handler thread, builds a tunnel interface routed
 * around the server address, gives the interface's descriptor to TVUEngine, and starts the engine
 * and a cellular network monitor thread. It then broadcasts a start event carrying the engine's
 * port. onRevoke and stopTunnel undo this in order and stop the service, and onDestroy releases
 * the receiver and thread and broadcasts a stop event. The static running flag and these
 * broadcasts are how the rest of the app learns the tunnel state.
 */
package com.gardario.android.anywhere.routerlite;

import vpn.network.AddressUtils;
import vpn.network.ConnectionMonitorTask;
import vpn.network.NetworkState;
import vpn.network.NetworkStateCallback;
import vpn.network.VpnStopRequestReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.selledex.director.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public class TVUVpnService extends VpnService {
    /**
     * Tunnel interface returned by establish(); while it is non-null, later start commands skip
     * the setup.
     */
    public ParcelFileDescriptor vpnInterface;
    /**
     * Write channel over the interface's descriptor, closed before the interface itself in
     * stopTunnel.
     */
    public FileChannel tunnelChannel;
    public VpnStopRequestReceiver stopReceiver;
    public HandlerThread handlerThread;
    public Handler broadcastHandler;
    public String domain = "";
    public String port = "";
    /**
     * Set on each accepted start command and cleared only in onDestroy; it is static, so other
     * classes can read it without a service reference.
     */
    public static boolean running = false;
    /**
     * Set by onRevoke before teardown and cleared after a successful setup; it is sent as the
     * systemRevoke extra of the stop broadcast.
     */
    public boolean systemRevoked = false;
    /**
     * Cellular network monitor; its thread and callback are created in onStartCommand and released
     * in stopTunnel.
     */
    public NetworkState tunnelMonitor = null;

    public TVUVpnService() {
    }

    /**
     * Teardown runs in reverse of setup. The engine first gets -1 so it drops the descriptor
     * before the channel and interface close, then the monitor thread is stopped and joined, its
     * callback unregistered, and the engine stopped. An IOException from either close skips the
     * remaining steps, but stopSelf still runs.
     */
    public final void stopTunnel() {
        try {
            TVUEngine.getInstance().setVPNFd(-1);
            if (this.tunnelChannel != null) {
                this.tunnelChannel.close();
                this.tunnelChannel = null;
            }

            if (this.vpnInterface != null) {
                this.vpnInterface.close();
                this.vpnInterface = null;
            }

            if (tunnelMonitor != null) {
                tunnelMonitor.running = false;

                try {
                    if (tunnelMonitor.thread != null) {
                        tunnelMonitor.thread.join();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers can still see the interruption;
                    // teardown then carries on.
                    Thread.currentThread().interrupt();
                }

                try {
                    // Any failure to unregister is ignored so that the monitor is still released.
                    tunnelMonitor.connectivityManager.unregisterNetworkCallback(tunnelMonitor.networkCallback);
                } catch (Exception e) {
                }

                tunnelMonitor.thread = null;
                tunnelMonitor = null;
            }

            TVUEngine.getInstance().stopVpnFec();
        } catch (IOException e) {
        }

        this.stopSelf();
    }

    /**
     * The handler thread is released only when the receiver was registered. quitSafely lets
     * already-due messages run, and join waits for the thread to end before the references are
     * dropped.
     */
    @Override
    public final void onDestroy() {
        if (this.stopReceiver != null) {
            this.unregisterReceiver(this.stopReceiver);
            this.stopReceiver = null;

            try {
                if (this.handlerThread != null) {
                    this.handlerThread.quitSafely();
                    this.handlerThread.join();
                    this.handlerThread = null;
                    this.broadcastHandler = null;
                }
            } catch (InterruptedException e) {
            }
        }

        running = false;
        // The broadcast is limited to this app's package and reports whether the system revoked
        // the VPN.
        Intent intent = new Intent("TVU_VPN_ACTION_STOP");
        intent.setPackage(this.getPackageName());
        intent.putExtra("systemRevoke", this.systemRevoked);
        this.sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Only explicit intents are accepted. A sticky restart delivers a null intent, which falls
        // to the else branch, shows an error and stops the service.
        if (intent != null && intent.getComponent() != null) {
            // Extras are read on every accepted command, but they are used only when a new tunnel
            // is set up below.
            this.domain = intent.getStringExtra("domain");
            this.port = intent.getStringExtra("port");
            running = true;

            TVUVpnService.Builder builder;
            // The receiver and handler thread are set up once per service instance; onDestroy
            // clears stopReceiver, so a new instance registers again.
            if (this.stopReceiver == null) {
                if (this.handlerThread == null) {
                    this.handlerThread = new HandlerThread("vpn service broadcast scheduler");
                    this.handlerThread.start();
                    this.broadcastHandler = new Handler(handlerThread.getLooper());
                }

                if (this.stopReceiver == null) {
                    this.stopReceiver = new VpnStopRequestReceiver(this);
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction("TVU_VPN_ACTION_REQUEST_STOP");
                // From Android 13 the receiver is registered as not exported, so other apps cannot
                // reach it; both forms deliver on broadcastHandler's thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(this.stopReceiver, filter, (String)null, this.broadcastHandler, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(this.stopReceiver, filter, (String)null, this.broadcastHandler);
                }
            }

            // Skipped while a tunnel exists, so a repeated start command leaves the running tunnel
            // as it is and only returns START_STICKY.
            if (this.vpnInterface == null) {
                builder = (new TVUVpnService.Builder()).addDnsServer("8.8.8.8").addDnsServer("223.5.5.5").allowFamily(OsConstants.AF_INET).setMtu(1400).addAddress("10.10.10.10", 32).setSession("TVUVpnService").setBlocking(false);
                String domain = this.domain;
                // Stays -1 if name resolution fails, so the routes are then built around
                // 255.255.255.255.
                int ip = -1;
                // The regex accepts only four dotted octets from 0 to 255, so the parseInt calls
                // below cannot fail; any other text is treated as a host name.
                if (domain != null && domain.length() > 0 && Pattern.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", domain)) {
                    int[] ipInt = new int[4];
                    int firstDot = domain.indexOf(".");
                    int secondDot = domain.indexOf(".", firstDot + 1);
                    int thirdDot = domain.indexOf(".", secondDot + 1);
                    ipInt[0] = Integer.parseInt(domain.substring(0, firstDot));
                    ipInt[1] = Integer.parseInt(domain.substring(firstDot + 1, secondDot));
                    ipInt[2] = Integer.parseInt(domain.substring(secondDot + 1, thirdDot));
                    ipInt[3] = Integer.parseInt(domain.substring(thirdDot + 1));
                    ip = (ipInt[0] << 24) + (ipInt[1] << 16) + (ipInt[2] << 8) + ipInt[3];
                } else {
                    InetAddress address = null;

                    try {
                        // the name is looked up off the main thread, where the platform forbids network access
                        FutureTask<InetAddress> lookup = new FutureTask<>(() -> InetAddress.getByName(domain));
                        new Thread(lookup).start();
                        // Blocks until the lookup ends; a lookup failure arrives here as an
                        // ExecutionException.
                        address = lookup.get();
                        byte[] bytes = address.getAddress();
                        // Masking with 255 removes the sign of Java's signed bytes before each
                        // byte is shifted into place.
                        ip = (bytes[2] & 255) << 8 | (bytes[3] & 255) | (bytes[1] & 255) << 16 | (bytes[0] & 255) << 24;
                    } catch (InterruptedException | ExecutionException e) {
                    }
                }

                AddressUtils.toAddressString(ip);
                Integer.toBinaryString(ip);
                int prefixLength = 32;
                int ipMask = 1;

                // Route every address except the server itself through the tunnel
                for(int unit = 1; prefixLength > 0; --prefixLength) {
                    int hostBits = 32 - prefixLength;
                    if (hostBits > 1) {
                        ipMask <<= 1;
                    }

                    if (hostBits > 0) {
                        unit <<= 1;
                        ip &= ~ipMask;
                    }

                    ip ^= unit;
                    Integer.toBinaryString(ip);
                    if (builder != null) {
                        builder.addRoute(AddressUtils.toAddressString(ip), prefixLength);
                    }
                }

                // The peer is a fixed prefix joined with the domain and port from the start
                // intent; the engine is fully configured before startVpnFec is called.
                TVUEngine.getInstance().setRemotePeer("1122334455667788@" + this.domain + ":" + this.port);
                // establish returns null when the app does not hold VPN permission, and the
                // service then stops without a tunnel.
                this.vpnInterface = builder.establish();
                if (this.vpnInterface == null) {
                    this.stopSelf();
                    return START_NOT_STICKY;
                }
                this.tunnelChannel = (new FileOutputStream(this.vpnInterface.getFileDescriptor())).getChannel();
                TVUEngine.getInstance().setLocalAddress("10.10.10.10");
                // 9999 × 1,000,000 = 9,999,000,000, which is beyond int range, so both factors are
                // long.
                long maxRate = 9999L * 1000000L;
                TVUEngine.getInstance().setMaxSpeed(String.valueOf(maxRate));
                // The engine gets the raw descriptor; stopTunnel resets it to -1 before the
                // interface is closed.
                TVUEngine.getInstance().setVPNFd(this.vpnInterface.getFd());
                TVUEngine.getInstance().startVpnFec();
                // The monitor's thread runs ConnectionMonitorTask until stopTunnel clears running
                // and joins it.
                if (this.tunnelMonitor == null) {
                    NetworkState monitor = new NetworkState();
                    monitor.networkCallback = new NetworkStateCallback(monitor);
                    monitor.connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
                    monitor.telephonyManager = (TelephonyManager)this.getSystemService("phone");
                    NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
                    requestBuilder.addCapability(12);
                    requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    monitor.networkRequest = requestBuilder.build();
                    this.tunnelMonitor = monitor;
                    monitor.running = true;
                    if (monitor.thread == null || !monitor.thread.isAlive()) {
                        Thread monitorThread = new Thread(new ConnectionMonitorTask(monitor));
                        monitor.thread = monitorThread;
                        monitor.thread.start();
                    }
                }

                // A successful setup clears any earlier revoke, so a later normal stop reports
                // false.
                this.systemRevoked = false;
                Intent startIntent = new Intent("TVU_VPN_ACTION_START");
                startIntent.setPackage(this.getPackageName());
                // Listeners receive the engine's port in the start broadcast.
                startIntent.putExtra("port", TVUEngine.getInstance().nativeGetPort());
                sendBroadcast(startIntent);
            }

            // START_STICKY lets the system recreate the service after it is killed; that restart
            // brings a null intent, which the else branch refuses.
            return START_STICKY;
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.err_start_in_application), Toast.LENGTH_SHORT).show();
            this.stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public final void onRevoke() {
        // Set before teardown so the stop broadcast sent from onDestroy reports the revoke.
        this.systemRevoked = true;
        this.stopTunnel();
        super.onRevoke();
    }
}
