/*
 * Creates and tracks player connections for stream URIs, keyed by an integer connection id. SRT
 * URIs get an SrtConnection that starts at once and shares one lazily started SrtSender; RTMP,
 * SLDP and Icecast URIs get a TcpConnection that is queued and later connected by one background
 * thread running a selector loop. That same thread dispatches socket events and runs throttled
 * periodic work: connecting queued connections, nudging senders, flushing buffered play and cancel
 * requests, and checking inactivity. Listener and callback events are posted to the Handler each
 * listener or callback supplies. The thread starts with the first TCP connection and stops once
 * releaseConnection leaves no connections registered.
 */
package com.dorsara.libsldp;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.dorsara.libsldp.Connection.PlayRequest;
import com.dorsara.libsldp.SldpPlayer.CONNECTION_STATE;
import com.dorsara.libsldp.SldpPlayer.PlayerListener;
import com.dorsara.libsldp.SldpPlayer.SCHEME;
import com.dorsara.libsldp.SldpPlayer.STATUS;
import com.dorsara.libsldp.SldpPlayer.STREAM_TYPE;
import com.dorsara.libsldp.SldpPlayer.StreamCallback;
import com.dorsara.libsldp.TcpConnection.Config;
import com.dorsara.libsrtsender.SrtSender;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through INSTANCE; the constructor is private, so every connection
 * shares one selector and one id counter.
 */
class ConnectionManager {
    static final ConnectionManager INSTANCE = new ConnectionManager();

    private static final String TAG = "ConnectionManager";
    /**
     * These maps are keyed by connection id and are concurrent because the selector thread and
     * caller threads both read them.
     */
    private final Map<Integer, Connection> connectionMap = new ConcurrentHashMap<>();
    private final Queue<TcpConnection> connectionQueue = new ConcurrentLinkedQueue<>();
    private final Map<Integer, StreamListener> clientMap = new ConcurrentHashMap<>();
    private final Map<Integer, PlayerListener> listenerMap = new ConcurrentHashMap<>();
    private final Map<Integer, StreamCallback> callbackMap = new ConcurrentHashMap<>();
    /**
     * Plain HashMaps guarded by synchronized on this; they buffer requests until the selector
     * thread flushes them in processWaitingCommands.
     */
    private final Map<Integer, Vector<PlayRequest>> playMap = new HashMap<>();
    private final Map<Integer, Vector<Integer>> cancelMap = new HashMap<>();
    private Selector selector;
    private SrtSender mSrtSender;
    private String userAgent = "SLDPLib/null";
    /**
     * Ids are pre-incremented before use, so the first connection gets 1000001.
     */
    private int connectionIdCounter = 1000000;
    private Thread connectionThread;
    private long lastWaitingConnectsCheckTime;
    private long lastWaitingSendersCheckTime;
    private long lastWaitingCommandsCheckTime;
    private long lastInactivityCheckTime;

    private ConnectionManager() {
        try {
            selector = Selector.open();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the new id, or -1 if the shared SrtSender cannot start or anything else throws. SRT
     * connections never join the selector queue; they are registered in the maps and started
     * directly.
     */
    private int createSrtConnection(StreamConfig config,
                                    StreamListener streamListener,
                                    PlayerListener playerListener,
                                    StreamCallback streamCallback) {
        try {
            if (mSrtSender == null) {
                mSrtSender = new SrtSender();
                // On a startup result of -1 the sender is cleaned up and reset to null, so the
                // next SRT request retries startup.
                if (mSrtSender.srtStartup() == -1) {
                    mSrtSender.srtCleanup();
                    mSrtSender = null;
                    throw new Exception();
                }
            }
            // The pre-incremented counter is both the connection's id and the key used in all four
            // maps below.
            final SrtConnection connection = new SrtConnection(++connectionIdCounter, config.srtConfig);

            connectionMap.put(connectionIdCounter, connection);
            clientMap.put(connectionIdCounter, streamListener);
            listenerMap.put(connectionIdCounter, playerListener);
            callbackMap.put(connectionIdCounter, streamCallback);

            connection.start();
            return connectionIdCounter;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Parses the URI into a TcpConnection Config, chooses the connection class by scheme,
     * registers it and hands it to the selector thread. Returns -1 on a missing scheme or host,
     * too few path segments, an unsupported scheme or any exception.
     */
    private int createTcpConnection(StreamConfig config,
                                    StreamListener streamListener,
                                    PlayerListener playerListener,
                                    StreamCallback streamCallback) {
        String sUri = config.uri;
        try {
            URI uri = new URI(sUri);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return -1;
            }

            String host = uri.getHost();
            if (host == null) {
                return -1;
            }

            int port = uri.getPort();
            Config connectionConfig = new Config();
            connectionConfig.connectionId = ++connectionIdCounter;
            connectionConfig.host = host;
            connectionConfig.port = port == -1 ? findDefaultPort(scheme) : port;
            connectionConfig.ssl = isSecure(scheme);

            final TcpConnection connection;
            final SCHEME playerScheme = SldpPlayer.findScheme(sUri);
            switch (playerScheme) {
                case RTMP:
                case SLDP:
                    String[] segment = sUri.split("/");
                    if (segment.length < 5) {
                        return -1;
                    }
                    connectionConfig.app = segment[3];
                    for (int index = 4; index < segment.length - 1; index++) {
                        connectionConfig.app += '/';
                        connectionConfig.app += segment[index];
                    }
                    connectionConfig.stream = segment[segment.length - 1];
                    if (playerScheme == SCHEME.RTMP) {
                        connection = new RtmpConnection(connectionConfig);
                    } else {
                        // Only a steady config carries its buffering time into the connection;
                        // otherwise the delay is 0.
                        connectionConfig.steadyDelayMs = config.steady ? config.bufferingMs : 0;
                        connection = new SldpConnection(connectionConfig);
                    }
                    break;

                case ICECAST:
                    String userInfo = uri.getUserInfo();
                    if (userInfo != null) {
                        // Credentials are set only for exactly "user:pass"; a value with no colon
                        // or with extra colons leaves them unset.
                        String[] userAndPass = userInfo.split(":");
                        if (userAndPass.length == 2) {
                            connectionConfig.user = userAndPass[0];
                            connectionConfig.pass = userAndPass[1];
                        }
                    }
                    String path = uri.getPath();
                    connectionConfig.stream = path.substring(1);
                    connection = new IcecastConnection(connectionConfig);
                    break;

                default:
                    return -1;
            }

            connectionMap.put(connectionIdCounter, connection);
            clientMap.put(connectionIdCounter, streamListener);
            listenerMap.put(connectionIdCounter, playerListener);
            callbackMap.put(connectionIdCounter, streamCallback);

            // The thread is started before queueing. The wakeup only ends the current 250 ms
            // select early; connect still waits for the 500 ms throttle in processWaitingConnects.
            startConnectionThread();
            connectionQueue.add(connection);
            selector.wakeup();

            return connectionIdCounter;
        } catch (Exception ignored) {
        }

        return -1;
    }

    /**
     * Maps a scheme, case-insensitively, to its default port, or -1 for any scheme not listed
     * here.
     */
    private static int findDefaultPort(String scheme) {
        if (scheme.equalsIgnoreCase("http"))
            return 8000;
        if (scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("sldps")
                || scheme.equalsIgnoreCase("wss")
                || scheme.equalsIgnoreCase("rtmps"))
            return 443;
        if (scheme.equalsIgnoreCase("sldp")
                || scheme.equalsIgnoreCase("ws"))
            return 80;
        if (scheme.equalsIgnoreCase("rtmp"))
            return 1935;

        return -1;
    }

    /**
     * True for the four TLS schemes, which are the same ones that default to port 443 above.
     */
    private static boolean isSecure(String scheme) {
        return scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("sldps")
                || scheme.equalsIgnoreCase("wss")
                || scheme.equalsIgnoreCase("rtmps");
    }

    /**
     * Runs at most about every 2 s and calls verifyInactivity on the connection attached to every
     * registered key, valid or not.
     */
    private void processTimeout(final long time) {
        if (time - lastInactivityCheckTime > 2000) {
            for (SelectionKey selectionKey : selector.keys()) {
                final TcpConnection tcpConnection = (TcpConnection) selectionKey.attachment();
                if (tcpConnection == null) {
                    continue;
                }
                tcpConnection.verifyInactivity();
            }

            lastInactivityCheckTime = time;
        }
    }

    /**
     * Synchronized so that playStream, cancelStream and releaseConnection cannot change the
     * buffers mid-flush. Runs at most once per second. In each pass play requests are applied
     * before cancels, and entries for ids no longer in connectionMap are discarded by the clears.
     */
    private synchronized void processWaitingCommands(final long time) {
        if (time - lastWaitingCommandsCheckTime < 1000) {
            return;
        }
        lastWaitingCommandsCheckTime = time;

        for (int connectionId : playMap.keySet()) {
            final Connection connection = connectionMap.get(connectionId);
            if (connection != null) {
                Vector<PlayRequest> playRequests = playMap.get(connectionId);
                connection.playStreams(playRequests);
            }
        }
        playMap.clear();

        for (int connectionId : cancelMap.keySet()) {
            final Connection connection = connectionMap.get(connectionId);
            if (connection != null) {
                Vector<Integer> cancelRequests = cancelMap.get(connectionId);
                connection.cancelStreams(cancelRequests);
            }
        }
        cancelMap.clear();
    }

    /**
     * Drains the whole queue at most every 500 ms, so each connect() runs on the selector thread.
     */
    private void processWaitingConnects(final long time) {
        if (time - lastWaitingConnectsCheckTime < 500) {
            return;
        }
        lastWaitingConnectsCheckTime = time;

        TcpConnection connection;
        while ((connection = connectionQueue.poll()) != null) {
            connection.connect();
        }
    }

    /**
     * Every 200 ms, calls onSend on each connection attached to a valid key whose
     * getSendBufferRemaining() returns 0.
     */
    private void processWaitingSenders(final long time) {
        if (time - lastWaitingSendersCheckTime < 200) {
            return;
        }
        lastWaitingSendersCheckTime = time;
        for (SelectionKey selectionKey : selector.keys()) {
            if (!selectionKey.isValid()) {
                continue;
            }
            final TcpConnection tcpConnection = (TcpConnection) selectionKey.attachment();
            if (tcpConnection == null) {
                continue;
            }
            if (tcpConnection.getSendBufferRemaining() == 0) {
                tcpConnection.onSend();
            }
        }
    }

    /**
     * Sets every throttle to now, so the first periodic pass of a new thread happens only after
     * each interval has elapsed.
     */
    private void resetTimers() {
        long time = SystemClock.uptimeMillis();
        lastWaitingConnectsCheckTime = time;
        lastWaitingSendersCheckTime = time;
        lastWaitingCommandsCheckTime = time;
        lastInactivityCheckTime = time;
    }

    /**
     * Starts the selector loop at most once while a thread is registered. select(250) caps each
     * wait, so the periodic tasks run roughly every 250 ms even with no socket activity.
     */
    private void startConnectionThread() {
        if (connectionThread != null) {
            return;
        }

        resetTimers();

        connectionThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        selector.select(250);
                        for (SelectionKey selectionKey : selector.selectedKeys()) {
                            if (!selectionKey.isValid()) {
                                continue;
                            }
                            selectionKey.readyOps();
                            final TcpConnection tcpConnection = (TcpConnection) selectionKey.attachment();
                            if (tcpConnection == null) {
                                break;
                            }
                            tcpConnection.processEvent(selectionKey);
                        }
                        // NIO never removes handled keys from the selected set itself. Without
                        // this clear, each key would be handled again on every pass.
                        selector.selectedKeys().clear();

                        long time = SystemClock.uptimeMillis();
                        processWaitingConnects(time);
                        processWaitingSenders(time);
                        processWaitingCommands(time);
                        processTimeout(time);
                    }
                } catch (IOException ignored) {
                    // Clears the field only if it still refers to this thread, so a thread started
                    // later is not forgotten and the next TCP connection can start a fresh loop.
                    if (connectionThread == this) {
                        connectionThread = null;
                    }
                }
            }
        };
        connectionThread.start();
    }

    /**
     * Interrupting wakes the thread from select and ends the loop, and join waits for it to exit.
     * If the caller is interrupted while waiting, its interrupt flag is restored, and the field is
     * cleared in either case.
     */
    private void stopConnectionThread() {
        if (connectionThread == null) {
            return;
        }

        try {
            connectionThread.interrupt();
            connectionThread.join();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        } finally {
            connectionThread = null;
        }
    }

    /**
     * Buffers the cancel until the next command flush, up to about a second later. Unknown ids are
     * ignored, and duplicate stream ids are kept.
     */
    public synchronized void cancelStream(int connectionId, int streamId) {
        if (!connectionMap.containsKey(connectionId)) {
            return;
        }

        if (!cancelMap.containsKey(connectionId)) {
            cancelMap.put(connectionId, new Vector<Integer>());
        }
        Vector<Integer> requests = cancelMap.get(connectionId);
        requests.add(streamId);
    }

    /**
     * Public entry point. SRT URIs go to createSrtConnection and every other scheme to
     * createTcpConnection. A URI without a scheme, or one that fails to parse, yields -1.
     */
    public int createConnection(StreamConfig config,
                                StreamListener streamListener,
                                PlayerListener playerListener,
                                StreamCallback streamCallback) {
        try {
            URI uri = new URI(config.uri);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return -1;
            }

            final SCHEME playerScheme = SldpPlayer.findScheme(config.uri);
            switch (playerScheme) {
                case SRT:
                    return createSrtConnection(config, streamListener, playerListener, streamCallback);

                default:
                    break;
            }

            return createTcpConnection(config, streamListener, playerListener, streamCallback);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return -1;
    }

    /**
     * Returns 0 for an unknown or released id, as getBytesSent does.
     */
    public long getBytesRecv(int connectionId) {
        final Connection connection = connectionMap.get(connectionId);
        if (connection == null) {
            return 0;
        }
        return connection.getBytesRecv();
    }

    public long getBytesSent(int connectionId) {
        final Connection connection = connectionMap.get(connectionId);
        if (connection == null) {
            return 0;
        }
        return connection.getBytesSent();
    }

    public Selector getSelector() {
        return selector;
    }

    public SrtSender getSrtSender() {
        return mSrtSender;
    }

    public StreamCallback getStreamCallback(int connectionId) {
        return callbackMap.get(connectionId);
    }

    /**
     * The id must be registered; unlike the byte counters, there is no null check here.
     */
    public Collection<StreamBuffer> getStreamInfo(int connectionId) {
        return connectionMap.get(connectionId).getStreamInfo();
    }

    public StreamListener getStreamListener(int connectionId) {
        return clientMap.get(connectionId);
    }

    /**
     * Both the connection and the stream must exist, because neither lookup is null-checked.
     */
    public STREAM_TYPE getStreamType(int connectionId, int streamId) {
        final Connection connection = connectionMap.get(connectionId);
        return connection.getStreamByStreamId(streamId).getType();
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Delivers the state change on the listener's Handler thread, not the caller's. It is silently
     * dropped when the id has no listener or the listener has no Handler, for example after
     * releaseConnection.
     */
    public void notifyOnStateChange(final int connectionId, final CONNECTION_STATE state, final STATUS status, final JSONObject info) {
        final PlayerListener listener = listenerMap.get(connectionId);
        if (listener == null) {
            return;
        }
        final Handler handler = listener.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionStateChanged(connectionId, state, status, info);
            }
        });
    }

    /**
     * Audio and video format and frame events follow the same pattern through callbackMap. They
     * are posted to the callback's Handler, and the byte arrays are handed over as given.
     */
    public void onAudioFormat(final int connectionId, final String codecId, final int channels, final byte[] extraData) {
        final StreamCallback callback = callbackMap.get(connectionId);
        if (callback == null) {
            return;
        }
        final Handler handler = callback.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(() -> callback.onAudioFormat(connectionId, codecId, channels, extraData));
    }

    public void onAudioFrame(final int connectionId, final long timestamp, final byte[] data) {
        final StreamCallback callback = callbackMap.get(connectionId);
        if (callback == null) {
            return;
        }
        final Handler handler = callback.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(() -> callback.onAudioFrame(connectionId, timestamp, data));
    }

    /**
     * Icecast metadata is delivered through the PlayerListener's Handler, like state changes.
     */
    public void onIcyMeta(final int connectionId, final byte[] meta) {
        final PlayerListener listener = listenerMap.get(connectionId);
        if (listener == null) {
            return;
        }
        final Handler handler = listener.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIcyMeta(connectionId, meta);
            }
        });
    }

    /**
     * RTMP metadata is delivered through the PlayerListener's Handler, like state changes.
     */
    public void onRtmpMeta(final int connectionId, final JSONObject metadata) {
        final PlayerListener listener = listenerMap.get(connectionId);
        if (listener == null) {
            return;
        }
        final Handler handler = listener.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRtmpMeta(connectionId, metadata);
            }
        });
    }

    public void onVideoFormat(final int connectionId, final String codecId, final int profile,
                              final byte[] sps, final byte[] pps, final byte[] vps, final byte[] extraData) {
        final StreamCallback callback = callbackMap.get(connectionId);
        if (callback == null) {
            return;
        }
        final Handler handler = callback.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(() -> callback.onVideoFormat(connectionId, codecId, profile, sps, pps, vps, extraData));
    }

    public void onVideoFrame(final int connectionId, final long timestamp, final int frameCount,
                             final byte[] data, final boolean isKeyFrame) {
        final StreamCallback callback = callbackMap.get(connectionId);
        if (callback == null) {
            return;
        }
        final Handler handler = callback.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(() -> callback.onVideoFrame(connectionId, timestamp, frameCount, data, isKeyFrame));
    }

    /**
     * Buffers the request until processWaitingCommands hands the whole batch to the connection, up
     * to about a second later. Ids not in connectionMap are ignored.
     */
    public synchronized void playStream(int connectionId, PlayRequest playRequest) {
        if (!connectionMap.containsKey(connectionId)) {
            return;
        }

        if (!playMap.containsKey(connectionId)) {
            playMap.put(connectionId, new Vector<>());
        }
        Vector<PlayRequest> requests = playMap.get(connectionId);
        requests.add(playRequest);
    }

    /**
     * Unlike playStream, this applies the requests immediately on the caller's thread while
     * holding the manager lock.
     */
    public synchronized void playStreams(int connectionId, Vector<PlayRequest> streamPlays) {
        if (!connectionMap.containsKey(connectionId)) {
            return;
        }
        final Connection connection = connectionMap.get(connectionId);
        if (connection != null) {
            connection.playStreams(streamPlays);
        }
    }

    /**
     * Pending play and cancel requests are dropped first, so a later flush cannot apply them to a
     * released id. Removing the listener and callback entries makes any later event for this id a
     * no-op.
     */
    public void releaseConnection(int connectionId) {
        synchronized (this) {
            playMap.remove(connectionId);
            cancelMap.remove(connectionId);
        }

        final Connection connection = connectionMap.remove(connectionId);
        if (connection != null) {
            connection.release();
        }

        clientMap.remove(connectionId);
        listenerMap.remove(connectionId);
        callbackMap.remove(connectionId);

        // Counts SRT connections too, so the selector thread keeps running while any connection of
        // either kind remains registered.
        if (connectionMap.isEmpty()) {
            stopConnectionThread();
        }
    }

    /**
     * Replaces the default "SLDPLib/null" for all connections sharing this manager.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
