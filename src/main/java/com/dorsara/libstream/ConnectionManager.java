/*
 * Opens and tracks streaming connections keyed by integer stream ids. RTSP and RTMP use TCP
 * connections served by one NIO selector thread, while SRT and RIST connections run through a
 * lazily started SrtSender. A TCP connection is put in the connections map and queued, and the
 * selector thread connects it on a later drain. The same loop passes ready keys to each
 * connection's handleKey, reports send completion and checks idle timeouts. handleStateChange
 * either rebuilds an RTMP connection with stored credentials after an auth failure or posts the
 * change to the listener's Handler. Removing the last connection stops the selector thread, and
 * releaseAll tears down every connection, the selector and the SrtSender.
 */
package com.dorsara.libstream;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.dorsara.libsrtsender.SrtSender;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    private final MediaStream streamer;
    // streamId -> connection map
    private final Map<Integer, BaseConnection> connections;
    /**
     * TCP connections waiting for drainQueue to call connect on the selector thread.
     */
    private final Queue<TcpConnection> pendingQueue;

    /**
     * One counter serves TCP, SRT and RIST connections, so ids stay unique across kinds; the
     * synchronized connect methods serialize its increments.
     */
    private int lastConnectionId = 0;
    private Streamer.Listener listener;
    private SrtSender srtSender;
    // selector/events
    private Thread selectorThread;
    private Selector selector;
    /**
     * Interval timestamps: drainQueue and tickConnections use the uptime clock, and checkTimeouts
     * uses wall-clock time with 0 meaning its first call has not happened yet.
     */
    private long lastQueueDrainTime = -1;
    private long lastKeyCheckTime = -1;
    private long lastTimeoutCheckTime = 0;

    private AudioConfig audioConfig;
    private VideoConfig videoConfig;
    private String userAgent = "Larix/null";

    /**
     * Reconnect data, stored only for RTMP connections using one of the three retryable auth
     * kinds; setAuthTokens fills in the tokens that handleStateChange uses.
     */
    private final Map<Integer, ConnectionInfo> connectionInfos;
    private boolean statsEnabled = false;
    /**
     * Stays -1 until setPacketSize; it is only stored and returned here.
     */
    private int packetSize = -1;
    
    public ConnectionManager(final MediaStream streamer) {
        if (streamer == null) {
            throw new IllegalArgumentException();
        }

        statsEnabled = true;

        this.streamer = streamer;
        this.connections = new ConcurrentHashMap<Integer, BaseConnection>();
        this.pendingQueue = new ConcurrentLinkedQueue<TcpConnection>();
        this.connectionInfos = new ConcurrentHashMap<>();
        // If opening fails, selector stays null.
        try {
            this.selector = Selector.open();
        } catch (IOException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Connections are stopped first and the listener is then cleared, so notifications already
     * posted find no listener. The selector thread is joined before the selector is closed, and a
     * later connect reopens the closed selector through startSelectorThread.
     */
    public void releaseAll() {
        for (Map.Entry<Integer, BaseConnection> c : connections.entrySet()) {
            c.getValue().stop();
        }
        setListener(null);
        connections.clear();
        connectionInfos.clear();
        stopSelectorThread();
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                Log.getStackTraceString(e);
            }
        }
        if (srtSender != null) {
            srtSender.srtCleanup();
            srtSender = null;
        }
    }

    /**
     * Does nothing while a thread exists; a selector closed by releaseAll is reopened before the
     * new thread starts.
     */
    private void startSelectorThread() {
        if (selectorThread != null) {
            return;
        }
        if (selector != null && !selector.isOpen()) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                Log.getStackTraceString(e);
                return;
            }
        }

        selectorThread = new Thread() {
            @Override
            public void run() {
                // Because the clock starts now, queued connections are first connected about 500
                // ms after the thread starts.
                lastQueueDrainTime = SystemClock.uptimeMillis();
                try {
                    while (!this.isInterrupted()) {
                        selector.select(250); //blocking call with 250 ms timeout
                        Set<SelectionKey> keys = selector.selectedKeys();
                        for (SelectionKey key: keys) {
                            if (!key.isValid()) {
                                continue;
                            }
                            key.readyOps();
                            TcpConnection conn = (TcpConnection)key.attachment();
                            // A key without an attachment ends this batch; the remaining selected
                            // keys are still cleared below.
                            if (null == conn) break;
                            conn.handleKey(key);
                        }
                        // The selector does not empty its selected-key set itself, so without this
                        // the same keys would be handled again on the next pass.
                        keys.clear();
                        // These tasks run after every return from select, whether it timed out,
                        // was woken or had ready keys; each task applies its own interval.
                        drainQueue();
                        tickConnections();
                        checkTimeouts();
                    }
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                    // The field is cleared only if it still refers to this thread, so a newer
                    // thread is not lost; a later startSelectorThread can then start a fresh one.
                    if (selectorThread == this) {
                        selectorThread = null;
                    }
                }
            }
        };
        selectorThread.start();
    }

    private void stopSelectorThread() {
        if (selectorThread == null) {
            return;
        }
        try {
            // Interrupting a thread blocked in select wakes the selector, so the loop sees the
            // interrupt within one pass and join returns.
            selectorThread.interrupt();
            selectorThread.join();
        } catch (InterruptedException e) {
            // Restores the caller's interrupt status; finally still clears the field even though
            // the thread may not have ended.
            Thread.currentThread().interrupt();
        } finally {
            selectorThread = null;
        }
    }

    /**
     * The first call only records the time. After that, every registered connection gets checkIdle
     * once more than 2000 ms have passed.
     */
    private void checkTimeouts() {
        if (0 == lastTimeoutCheckTime) {
            lastTimeoutCheckTime = System.currentTimeMillis();
            return;
        }
        long cur_time = System.currentTimeMillis();
        if (cur_time - lastTimeoutCheckTime > 2000) {
            for (SelectionKey key: selector.keys()) {
                TcpConnection conn = (TcpConnection) key.attachment();
                if (null == conn) continue;
                conn.checkIdle();
            }
            lastTimeoutCheckTime = cur_time;
        }
    }

    /**
     * Connects all queued connections at most once per 500 ms, on the selector thread.
     */
    private void drainQueue() {
        long now = SystemClock.uptimeMillis();
        if (now - lastQueueDrainTime >= 500) {
            lastQueueDrainTime = now;
            while (true) {
                final TcpConnection conn = pendingQueue.poll();
                if (null == conn) break;
                conn.connect();
            }
        }
    }

    /**
     * Runs at most once per 200 ms and calls onSendComplete on each valid connection that has no
     * buffered bytes. The initial -1 time lets the first call run at once.
     */
    private void tickConnections() {
        long now = SystemClock.uptimeMillis();
        if (now - lastKeyCheckTime >= 200) {
            lastKeyCheckTime = now;
            Set<SelectionKey> keys = selector.keys();
            for (SelectionKey key: keys) {
                if (!key.isValid()) {
                    continue;
                }
                TcpConnection conn = (TcpConnection) key.attachment();
                if (null == conn) continue;
                if (conn.getBufferedBytes() == 0) {
                    conn.onSendComplete();
                }
            }
        }
    }

    public Selector getSelector() {
        return selector;
    }

    public MediaStream getStreamer() {
        return streamer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public boolean hasNoConnections() {
        return connections.isEmpty();
    }

    /**
     * Returns null for an unknown id.
     */
    public TcpStats getTcpStats(int streamId) {
        BaseConnection conn = connections.get(streamId);
        if (null == conn) {
            return null;
        }
        return conn.getTcpStats();
    }

    /**
     * Also drops the reconnect data, so no auth retry can follow for this id. Removing the last
     * connection joins the selector thread.
     */
    public synchronized void removeConnection(int streamId) {
        connectionInfos.remove(streamId);
        BaseConnection conn = connections.remove(streamId);
        if (null == conn) {
            return;
        }

        conn.stop();
        if (connections.isEmpty()) {
            stopSelectorThread();
        }
    }


    /**
     * Parses the uri and opens an RTSP or RTMP connection; returns its id or -1.
     */
    private int openConnection(ConnectionConfig connectionConfig) {
        String uri = null;
        try {
            uri = connectionConfig.uri;
            URI ruri = new URI(connectionConfig.uri);

            String scheme = ruri.getScheme();
            if (scheme == null) {
                ruri.toString();
                return -1;
            }
            // strip the user info from the uri
            if (ruri.getUserInfo() != null) {
                int pos = connectionConfig.uri.indexOf("@");
                if (pos != -1) {
                    uri = scheme + "://" + connectionConfig.uri.substring(pos + 1);
                }
            }
            String host = ruri.getHost();
            if (host == null) {
                ruri.toString();
                return -1;
            }
            int port = ruri.getPort();

            TcpConnection conn = null;

            if (scheme.equalsIgnoreCase("rtsp") || scheme.equalsIgnoreCase("rtsps")) {
                boolean secure = scheme.equalsIgnoreCase("rtsps");
                // With no port given, rtsps defaults to 322 and rtsp to 554.
                if (-1 == port) {
                    if (secure) {
                        port = 322;
                    } else {
                        port = 554;
                    }
                }
                lastConnectionId++;

                conn = new RtspConnection(this, lastConnectionId, connectionConfig.mode, uri, host, port, secure, connectionConfig.username, connectionConfig.password);
            } else if (scheme.equalsIgnoreCase("rtmp") || scheme.equalsIgnoreCase("rtmps")) {
                boolean secure = scheme.equalsIgnoreCase("rtmps");
                // With no port given, rtmps defaults to 443 and rtmp to 1935.
                if (-1 == port) {
                    if (secure) {
                        port = 443;
                    } else {
                        port = 1935;
                    }
                }
                // find app and key
                String[] parts = connectionConfig.uri.split("/"); // ["rtmp:", "", "example.com:1911", "app_name", "app_instance", "key"]
                if (parts.length >= 5) {
                    String app = parts[3];
                    for (int i = 4; i < parts.length - 1; ++i) {
                        app += "/" + parts[i];
                    }
                    Streamer.AuthParams auth_params = new Streamer.AuthParams();
                    auth_params.auth = connectionConfig.auth;
                    auth_params.username = connectionConfig.username;
                    auth_params.password = connectionConfig.password;

                    String stream = parts[parts.length - 1];
                    lastConnectionId++;
                    conn = new RtmpConnection(this, lastConnectionId, connectionConfig.mode, auth_params, uri, host, port, secure, app, stream);
                    // Only these auth kinds can be retried in handleStateChange, so only they keep
                    // the fields needed to rebuild the connection.
                    if (Streamer.AUTH.LLNW == connectionConfig.auth || Streamer.AUTH.RTMP == connectionConfig.auth || Streamer.AUTH.AKAMAI == connectionConfig.auth) {
                        ConnectionInfo connectionInfo = new ConnectionInfo();
                        connectionInfo.uri = uri;
                        connectionInfo.mode = connectionConfig.mode;
                        connectionInfo.host = host;
                        connectionInfo.port = port;
                        connectionInfo.app = app;
                        connectionInfo.stream = stream;
                        connectionInfo.auth = connectionConfig.auth;
                        connectionInfo.username = connectionConfig.username;
                        connectionInfo.password = connectionConfig.password;
                        connectionInfo.secure = secure;
                        connectionInfos.put(lastConnectionId, connectionInfo);
                    }
                } else {
                    ruri.toString();
                    return -1;
                }
            } else {
                return -1;
            }

            // Errors such as a malformed uri or a failing constructor skip this and end in the
            // catch with -1.
            addConnection(conn);
            return lastConnectionId;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return -1;
    }

    /**
     * The connection is put in the map before the thread starts and it is queued. wakeup makes a
     * blocked select return early, but the connect still waits for drainQueue's 500 ms interval.
     */
    private void addConnection(TcpConnection conn) {
        connections.put(conn.streamId, conn);
        startSelectorThread();
        pendingQueue.add(conn);
        selector.wakeup();
    }

    /**
     * Returns false for unknown ids and for connections that are not RTMP.
     */
    public boolean updateConnectionParams(int streamId, Map<String, Object> map) {
        BaseConnection c = connections.get(streamId);
        if (c instanceof RtmpConnection) {
            ((RtmpConnection)c).updateParams(map);
            return true;
        }
        return false;
    }

    public boolean sendRequest(int streamId, String method, Map<String, Object> map) {
        BaseConnection c = connections.get(streamId);
        if (c instanceof RtmpConnection) {
            ((RtmpConnection)c).sendRequest(method, map);
            return true;
        }

        return false;
    }

    public SrtSender getSrtSender() {
        return srtSender;
    }

    /**
     * Starts the shared SrtSender on first use; a startup result of -1 is cleaned up and returned
     * in place of an id. SRT and RIST connections never pass through the selector: they are stored
     * and started at once under the pre-incremented id.
     */
    private int createSrtConnection(SrtConfig srtConfig, RistConfig ristConfig) {
        if (srtSender == null) {
            srtSender = new SrtSender();
            int res = srtSender.srtStartup();
            if (res == -1) {
                srtSender.srtCleanup();
                srtSender = null;
                return res;
            }
        }

        SrtConnection srtConnection = new SrtConnection(++lastConnectionId, this, srtConfig, ristConfig);
        connections.put(lastConnectionId, srtConnection);
        srtConnection.startStreaming();

        return lastConnectionId;
    }

    public void setListener(Streamer.Listener l) {
        listener = l;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    /**
     * The synchronized entry points serialize id allocation with removeConnection.
     */
    public synchronized int connect(ConnectionConfig connectionConfig) {
        return openConnection(connectionConfig);
    }

    public synchronized int connectSrt(SrtConfig srtConfig) {
        return createSrtConnection(srtConfig, null);
    }

    public synchronized int connectRist(RistConfig ristConfig) {
        return createSrtConnection(null, ristConfig);
    }

    /**
     * Ignored for ids without stored reconnect data.
     */
    public void setAuthTokens(int streamId, String authToken, String authUser, String authNonce, String authResponse) {
        ConnectionInfo connectionInfo = connectionInfos.get(streamId);
        if (connectionInfo == null) return;
        connectionInfo.authToken = authToken;
        connectionInfo.authUser = authUser;
        connectionInfo.authNonce = authNonce;
        connectionInfo.authResponse = authResponse;
    }

    public RistStats getRistStats(int streamId) {
        BaseConnection connection = connections.get(streamId);

        // Returns null for unknown ids or when statsEnabled is false; the constructor sets it to
        // true.
        if (connection == null || statsEnabled == false) return null;

        return StatsMapper.toRistStats(connection.getRistStats());
    }

    public SrtStats getSrtStats(int streamId) {
        BaseConnection connection = connections.get(streamId);

        if (connection == null || statsEnabled == false) return null;

        return StatsMapper.toSrtStats(connection.getPerfMon());
    }

    /**
     * A retry needs DISCONNECTED with AUTH_FAIL, stored data with a non-empty username and
     * password, and either an authToken for the token-based kind or an authUser for the other two
     * kinds. Every other case is reported to the listener.
     */
    public void handleStateChange(int streamId, Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        ConnectionInfo connectionInfo = connectionInfos.get(streamId);

        boolean retry = false;
        boolean with_token = false;
        boolean with_auth = false;
        if (Streamer.CONNECTION_STATE.DISCONNECTED == state && Streamer.STATUS.AUTH_FAIL == status && connectionInfo != null) {
            if (connectionInfo.username != null && connectionInfo.password != null && !connectionInfo.username.isEmpty() && !connectionInfo.password.isEmpty()) {
                retry = true;
                if (connectionInfo.auth == Streamer.AUTH.LLNW && connectionInfo.authToken != null && !connectionInfo.authToken.isEmpty()) {
                    with_token = true;
                } else if ((connectionInfo.auth == Streamer.AUTH.RTMP || connectionInfo.auth == Streamer.AUTH.AKAMAI) && connectionInfo.authUser != null && !connectionInfo.authUser.isEmpty()) {
                    with_auth = true;
                } else {
                    retry = false;
                }
            }
        }
        if (retry) {
            // The rebuilt RtmpConnection keeps the same stream id. removeConnection discards the
            // stored ConnectionInfo and nothing stores it again, so a second AUTH_FAIL on this id
            // is reported instead of retried; the local reference still supplies the fields below.
            // If this was the only connection, the selector thread is stopped and addConnection
            // starts a new one.
            removeConnection(streamId);
            Streamer.AuthParams auth_params = new Streamer.AuthParams();
            auth_params.auth = connectionInfo.auth;
            auth_params.username = connectionInfo.username;
            auth_params.password = connectionInfo.password;
            if (with_token) {
                auth_params.token = connectionInfo.authToken;
            } else if (with_auth) {
                auth_params.user = connectionInfo.authUser;
                auth_params.nonce = connectionInfo.authNonce;
                auth_params.response = connectionInfo.authResponse;
            }
            try {
                RtmpConnection conn = new RtmpConnection(this, streamId, connectionInfo.mode, auth_params, connectionInfo.uri, connectionInfo.host, connectionInfo.port, connectionInfo.secure, connectionInfo.app, connectionInfo.stream);
                addConnection(conn);
            } catch (Exception e) {
                // A failed rebuild falls through to notifying the listener.
                retry = false;
            }
        }

        if (!retry && null != listener) {
            Streamer.Listener l = listener;
            Handler handler = l.getHandler();
            // With no Handler, the change is dropped.
            if (handler == null) return;

            handler.post(() -> notifyConnectionState(streamId, state, status));
        }
    }

    /**
     * Runs on the listener's Handler and reads both the listener and the connection at that
     * moment. A listener cleared by releaseAll receives nothing, and a removed or non-RTMP
     * connection yields an empty JSON object.
     */
    private void notifyConnectionState(int streamId, Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        Streamer.Listener l = listener;
        if (l != null) {
            JSONObject response = new JSONObject();
            BaseConnection conn = connections.get(streamId);
            if (null != conn) {
                if (conn instanceof RtmpConnection) {
                    response = ((RtmpConnection) conn).statusInfo;
                }
            }
            l.onConnectionStateChanged(streamId, state, status, response);
        }
    }
}
