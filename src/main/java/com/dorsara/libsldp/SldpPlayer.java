/*
 * Plays one media connection at a time. createStream registers the connection with
 * ConnectionManager. When track info arrives, onStreamInfoReceived sorts the tracks into
 * per-connection sets, fits the requested mode to what exists, builds a Player and, for SLDP URIs,
 * sends the first play requests. onBufferReady hands ready buffers to the Player, and mState
 * decides whether a video buffer becomes the active one, joins a probe or replaces the stream.
 * With automatic ABR, a Timer task probes the next resolution next to the current one, then
 * climbs, switches or schedules a step back. The timer task, onBufferReady, onBufferRelease,
 * onCriticalBuffer and playStreamInternal synchronize on the instance because they share
 * mVideoStream, mNextVideoStream, mState and mProbeStep.
 */
package com.dorsara.libsldp;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Acts as the StreamListener for every connection it creates, so buffer readiness, release and
 * buffer-level events from ConnectionManager arrive here.
 */
public class SldpPlayer implements StreamListener {
    public enum STREAM_TYPE {UNKNOWN, VIDEO, AUDIO}

    public enum STATUS {
        SUCCESS,
        CONN_FAIL,
        AUTH_FAIL,
        HANDSHAKE_FAIL,
        CODEC_ERROR,
        NO_VIDEO_TRACK,
        NO_AUDIO_TRACK,
        NO_DATA,
        UNKNOWN_FAIL,
        STEADY_UNSUPPORTED
    }

    public enum PLAYBACK_STATE {BUFFERING, PLAYING, UPDATING_VIDEO, FAILED}

    public enum MODE {AUDIO_VIDEO, VIDEO_ONLY, AUDIO_ONLY}

    public enum SCHEME {RTMP, SLDP, ICECAST, SRT, UNKNOWN}

    public enum CONNECTION_STATE {INITIALIZED, CONNECTED, SETUP, PLAY, DISCONNECTED, STEADY_SUPPORT_CHECK}

    public enum ABR_MODE {AUTOMATIC, MANUAL}

    /**
     * Video switching state. PLAY_ONE is set once a video buffer plays, and PROBE while a higher
     * track is fetched alongside it. WILL_SWITCH means the next ready video buffer replaces the
     * active one. WILL_GO_DOWN hands it to playLowestVideo, and STARVATION makes onBufferRelease
     * rebuild the player.
     */
    public enum STATE {INITIAL, PLAY_ONE, WILL_SWITCH, WILL_GO_DOWN, STARVATION, PROBE}

    /**
     * Progress of a probe round: the timer task returns early on SUSPENDED and DONE, and
     * resumeProbe later puts the step back to INITIAL.
     */
    public enum STEP {INITIAL, IN_PROGRESS, DO_NEXT, DONE, SUSPENDED}

    /**
     * Mutable resolution pair; equals compares both dimensions and the exact class.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Size that = (Size) o;
            return width == that.width && height == that.height;
        }

        /**
         * Width over height in floating point, so 1280x720 gives about 1.78; a zero height yields
         * Infinity or NaN rather than an exception.
         */
        public double getRatio() {
            return (double) width / (double) height;
        }

        @Override
        public String toString() {
            // Prints as widthxheight, for example 1920x1080; the English locale keeps the digits
            // ASCII whatever the device locale is.
            return String.format(Locale.ENGLISH, "%1$dx%2$d", width, height);
        }
    }

    /**
     * Detached description of one track returned by getStreams; size is filled only for video
     * tracks.
     */
    public static class StreamInfo {
        public int id;
        public STREAM_TYPE type;
        public Size size;
        public int bandwidth;
        public String mimeType;
    }

    private static final String TAG = "SldpPlayer";

    /**
     * Probe length in ms, sent with the probe play request. Each passing round doubles it while it
     * is below MAX_PROBE_DURATION, so rounds last 1000, 2000, 4000 and finally 8000 ms.
     */
    private static final int START_PROBE_DURATION = 1000;
    private static final int MAX_PROBE_DURATION = 5000;

    /**
     * Timer period in ms, and the unit for the handler delays in finalizeProbe: 4 periods before
     * stepping back, 25 or 100 before probing may resume.
     */
    private static final int QUERY_PERIOD = 1000;
    /**
     * Used both to post maybeStartProbe and as the Timer's first delay, so the first probe tick
     * comes about ten seconds after track info is handled.
     */
    private static final int INITIAL_DELAY = 5000;

    /**
     * Looper thread created in the constructor; Players and delayed probe tasks run on its
     * handler, and a null mHandler marks the instance as released.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private Surface mSurface;

    private Player mPlayer;
    private StreamCallback mCallback;
    private PlayerListener mListener;
    /**
     * Video buffer currently handed to the Player; probing measures against it and climbs from it.
     */
    private StreamBuffer mVideoStream;
    private STEP mProbeStep = STEP.INITIAL;

    /**
     * Buffer being probed above mVideoStream; null when no probe is running, which is how
     * onCriticalBuffer tells whether to act.
     */
    private StreamBuffer mNextVideoStream;

    private StreamBuffer mAudioStream;
    /**
     * Volume remembered so a Player created later, including after starvation recovery, starts at
     * the last value set.
     */
    private float mGain = 1;

    private Timer mTimer;

    /**
     * Keyed by connection id. The video sets are ordered by ResolutionComparator and the audio
     * sets by BandwidthComparator, and the code treats the first element as the lowest and lower
     * or higher as one rung down or up.
     */
    private Map<Integer, StreamConfig> mConnections = new ConcurrentHashMap<>();
    private Map<Integer, NavigableSet<StreamBuffer>> mVideos = new ConcurrentHashMap<>();
    private Map<Integer, NavigableSet<StreamBuffer>> mAudios = new ConcurrentHashMap<>();
    /**
     * Current probe length, reset to START_PROBE_DURATION whenever a probe is suspended, finalized
     * or moved to a new rung.
     */
    private int mProbeDuration = START_PROBE_DURATION;

    private STATE mState = STATE.INITIAL;

    public SldpPlayer() {
        mHandlerThread = new HandlerThread("com.dorsara.sldp_player");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Asks the looper to quit and waits up to 500 ms for the thread to end. An interrupt during
     * the wait is restored on the calling thread, and the field is cleared in every case.
     */
    private void stopHandlerThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            try {
                mHandlerThread.join(500);
                mHandlerThread.isAlive();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                mHandlerThread = null;
            }
        }
    }

    /**
     * Receives connection and playback events; it is passed to ConnectionManager and to every
     * Player created here, so set it before createStream.
     */
    public interface PlayerListener {
        Handler getHandler();

        void onConnectionStateChanged(final int connectionId,
                                      final CONNECTION_STATE state,
                                      final STATUS status,
                                      final JSONObject data);

        void onRtmpMeta(final int connectionId,
                        final JSONObject meta);

        void onIcyMeta(final int connectionId,
                       final byte[] data);

        void onPlaybackStateChanged(final PLAYBACK_STATE state,
                                    final STATUS status,
                                    final String description);
    }

    /**
     * Receiver for raw formats and frames; it is captured by ConnectionManager at createStream
     * time, so a callback set later does not reach an open connection.
     */
    public interface StreamCallback {
        Handler getHandler();

        void onVideoFormat(final int connectionId,
                           final String mimeType,
                           final int size,
                           final byte[] mSps,
                           final byte[] mPps,
                           final byte[] mVps,
                           final byte[] mSei);

        void onVideoFrame(final int connectionId,
                          final long timestampUs,
                          final int ntp,
                          final byte[] data,
                          boolean isKeyFrame);

        void onAudioFormat(final int connectionId,
                           final String mimeType,
                           final int sampleRate,
                           final byte[] config);

        void onAudioFrame(final int connectionId,
                          final long timestampUs,
                          final byte[] data);
    }

    public String getVideoCodecMime() {
        // Empty string until a video buffer has become active.
        return (mVideoStream != null) ? mVideoStream.getCodecData().getMimeType() : "";
    }

    public String getAudioCodecMime() {
        return (mAudioStream != null) ? mAudioStream.getCodecData().getMimeType() : "";
    }

    @Deprecated
    public void setAutoQuality() {
        // Any call throws UnsupportedOperationException; adaptive behaviour is driven by the
        // stream config's abrMode instead.
        throw new UnsupportedOperationException();
    }

    private void notifyOnStateChange(final int connectionId,
                                     final CONNECTION_STATE connectionState,
                                     final STATUS status) {
        // Connection events raised here carry an empty JSON payload; they report track sets that
        // can't satisfy the requested mode.
        ConnectionManager.INSTANCE.notifyOnStateChange(connectionId, connectionState, status, new JSONObject());
    }

    /**
     * The media-sync player is refused only for video-only playback. Even then it stays allowed on
     * devices whose manufacturer matches the compared string, ignoring case, and every other mode
     * allows it.
     */
    private boolean isMediaSyncBanned(MODE mode) {
        if (mode == MODE.VIDEO_ONLY) {
            return !Build.MANUFACTURER.equalsIgnoreCase("samsung");
        }
        return false;
    }

    private PlayerV16 createPlayerV16(StreamConfig config) {
        // Both player types are built on this object's handler, so their work shares the looper
        // that runs the delayed probe tasks.
        PlayerV16 player = new PlayerV16(mHandler);
        player.setMediaId(config.mediaId);
        return player;
    }

    private PlayerV23 createPlayerV23(StreamConfig config) {
        final PlayerV23 player = new PlayerV23(mHandler);
        player.setMediaId(config.mediaId);
        return player;
    }

    /**
     * Picks PlayerV16 for Icecast URIs, for configs with disableMediaSyncApi, and for video-only
     * playback on refused devices; otherwise it picks PlayerV23. It then applies listener,
     * buffering, threshold, surface, mode, volume and steady mode from the config and this object.
     */
    private Player createPlayer(int connectionId, Surface surface, StreamConfig config) {
        SCHEME scheme = findScheme(config.uri);
        Objects.toString(scheme);
        Objects.toString(config.mode);
        final Player player;
        if (scheme == SCHEME.ICECAST || config.disableMediaSyncApi) {
            player = createPlayerV16(config);
        } else {
            if (isMediaSyncBanned(config.mode)) {
                player = createPlayerV16(config);
            } else {
                player = createPlayerV23(config);
            }
        }
        player.setListener(mListener);
        player.setBuffering(config.bufferingMs);
        player.setThreshold(config.thresholdMs);
        player.setSurface(surface);
        player.setMode(config.mode);
        player.setVolume(mGain);
        player.setSteadyMode(config.steady);
        // The highest video track of the connection caps the Player's video size, so later
        // up-switches fit the decoder set up for the first stream.
        final StreamBuffer max = findHighest(connectionId);
        if (max != null) {
            player.setMaxVideoSize(max.getSize());
        }
        return player;
    }

    /**
     * Returns the first element of the connection's video set, or null for an unknown connection;
     * an empty set makes iterator().next() throw NoSuchElementException.
     */
    private StreamBuffer findLowest(int id) {
        NavigableSet<StreamBuffer> set = mVideos.get(id);
        if (set == null) {
            return null;
        }
        return set.iterator().next();
    }

    /**
     * The rung just below the given buffer in its connection's set, or null at the bottom or for
     * an unknown connection.
     */
    private StreamBuffer findLower(StreamBuffer stream) {
        NavigableSet<StreamBuffer> set = mVideos.get(stream.getConnectionId());
        if (set == null) {
            return null;
        }
        return set.lower(stream);
    }

    /**
     * The rung just above the given buffer in its connection's set, or null at the top or for an
     * unknown connection.
     */
    private StreamBuffer findHigher(StreamBuffer stream) {
        NavigableSet<StreamBuffer> set = mVideos.get(stream.getConnectionId());
        if (set == null) {
            return null;
        }
        return set.higher(stream);
    }

    /**
     * Last element of the set, or null when the set is empty or the connection unknown.
     */
    private StreamBuffer findHighest(int id) {
        NavigableSet<StreamBuffer> set = mVideos.get(id);
        if (set == null) {
            return null;
        }
        if (set.descendingIterator().hasNext()) {
            return set.descendingIterator().next();
        }
        return null;
    }

    /**
     * Builds new StreamInfo objects straight from ConnectionManager's track list, filtered by
     * type, so it doesn't depend on the sorted sets filled in onStreamInfoReceived.
     */
    public List<StreamInfo> getStreams(int connectionId, STREAM_TYPE type) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        List<StreamInfo> result = new ArrayList<>();
        for (StreamBuffer stream : ConnectionManager.INSTANCE.getStreamInfo(connectionId)) {
            if (stream.getType() == type) {
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.id = stream.getStreamId();
                streamInfo.type = stream.getType();
                if (type == STREAM_TYPE.VIDEO) {
                    streamInfo.size = stream.getSize();
                }
                streamInfo.bandwidth = stream.getBandwidth();
                streamInfo.mimeType = stream.getMimeType();
                result.add(streamInfo);
            }
        }
        return result;
    }

    public int createStream(PlayerConfig playerConfig, String uri) {
        return createStream(new StreamConfig(playerConfig, uri));
    }

    public int createStream(PlayerConfig playerConfig, SldpConfig config) {
        return createStream(new StreamConfig(playerConfig, config));
    }

    public int createStream(PlayerConfig playerConfig, SrtConfig config) {
        return createStream(new StreamConfig(playerConfig, config));
    }

    /**
     * Opens at most one connection per player: while any connection is registered, it returns -1
     * without contacting ConnectionManager.
     */
    public int createStream(StreamConfig config) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        String.format("Running on %s %s %d", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);

        if (!mConnections.isEmpty()) {
            return -1;
        }

        // Clears switching and probe state left from an earlier connection on this player.
        mState = STATE.INITIAL;
        mProbeStep = STEP.INITIAL;

        final SCHEME scheme = findScheme(config.uri);
        // A surface must be set first unless the URI is Icecast or the mode is audio-only.
        if (mSurface == null && scheme != SCHEME.ICECAST
                && config.mode != MODE.AUDIO_ONLY) {
            throw new IllegalArgumentException("Passed null surface, but requested video playback");
        }

        final int connectionId = ConnectionManager.INSTANCE.createConnection(config, this, mListener, mCallback);
        // Track sets are created only for a real id; a -1 from ConnectionManager is passed back to
        // the caller unchanged.
        if (connectionId != -1) {
            mConnections.put(connectionId, config);
            mVideos.put(connectionId, new TreeSet<>(new ResolutionComparator()));
            mAudios.put(connectionId, new TreeSet<>(new BandwidthComparator()));
        }

        return connectionId;
    }

    public static SCHEME findScheme(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        if (scheme == null) {
            return SCHEME.UNKNOWN;
        }
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return SCHEME.ICECAST;
        }
        if (scheme.equalsIgnoreCase("sldp") || scheme.equalsIgnoreCase("sldps")
                || scheme.equalsIgnoreCase("ws") || scheme.equalsIgnoreCase("wss")) {
            return SCHEME.SLDP;
        }
        if (scheme.equalsIgnoreCase("rtmp") || scheme.equalsIgnoreCase("rtmps")) {
            return SCHEME.RTMP;
        }
        if (scheme.equalsIgnoreCase("srt")) {
            return SCHEME.SRT;
        }
        return SCHEME.UNKNOWN;
    }

    /**
     * Builds the first batch of play requests from the sorted sets: one video track unless the
     * mode is audio-only, plus one audio track for audio-video or audio-only. All of them start at
     * config.offsetMs and are sent in one call.
     */
    private void sendPlay(int connectionId, StreamConfig config) {
        NavigableSet<StreamBuffer> videos = mVideos.get(connectionId);
        NavigableSet<StreamBuffer> audios = mAudios.get(connectionId);
        if (videos == null || audios == null) {
            return;
        }
        Vector<Connection.PlayRequest> requests = new Vector<>();
        if (config.mode != MODE.AUDIO_ONLY) {
            StreamBuffer floor = null;
            // floor returns the greatest track ordered at or below a fake buffer of the requested
            // size; when none qualifies, or no size was asked for, the first video track is used.
            if (config.initialResolution != null) {
                Size size = config.initialResolution;
                floor = videos.floor(StreamBuffer.createFakeBuffer(size.width, size.height, 0));
            }
            if (floor != null) {
                requests.add(new Connection.PlayRequest(floor.getStreamId(), config.offsetMs, 0));
            } else {
                Iterator<StreamBuffer> videosIter = videos.iterator();
                if (videosIter.hasNext()) {
                    requests.add(new Connection.PlayRequest(videosIter.next().getStreamId(), config.offsetMs, 0));
                }
            }
        }
        if (config.mode == MODE.AUDIO_VIDEO) {
            Iterator<StreamBuffer> audiosIter = audios.iterator();
            if (audiosIter.hasNext()) {
                requests.add(new Connection.PlayRequest(audiosIter.next().getStreamId(), config.offsetMs, 0));
            }
        }
        if (config.mode == MODE.AUDIO_ONLY) {
            StreamBuffer floor = null;
            // A preferredBitrate of zero or less skips the lookup and takes the first audio track
            // in bandwidth order.
            if (config.preferredBitrate > 0) {
                floor = audios.floor(StreamBuffer.createFakeBuffer(0, 0, config.preferredBitrate));
            }
            if (floor != null) {
                requests.add(new Connection.PlayRequest(floor.getStreamId(), config.offsetMs, 0));
            } else {
                Iterator<StreamBuffer> audiosIter = audios.iterator();
                if (audiosIter.hasNext()) {
                    requests.add(new Connection.PlayRequest(audiosIter.next().getStreamId(), config.offsetMs, 0));
                }
            }
        }
        ConnectionManager.INSTANCE.playStreams(connectionId, requests);
    }

    /**
     * Cancels the active video buffer and drops the reference, leaving mVideoStream null so the
     * timer task stops probing.
     */
    private void cancelActiveBuffer() {
        if (mVideoStream != null) {
            mVideoStream.getStream();
            mVideoStream.cancel();
            mVideoStream = null;
        }
    }

    /**
     * Ignored while a switch is pending or after starvation. Otherwise any running probe is
     * cancelled. Only an adaptive Player then sets WILL_SWITCH and requests the track, so the next
     * ready video buffer replaces mVideoStream in onBufferReady.
     */
    private void playVideoStream(int connectionId, int streamId) {
        if (mState != STATE.WILL_SWITCH && mState != STATE.STARVATION) {
            suspendProbe();
            if (mPlayer.isAdaptive()) {
                mState = STATE.WILL_SWITCH;
                ConnectionManager.INSTANCE.playStream(connectionId, new Connection.PlayRequest(streamId, 0, 0));
            }
        }
    }

    @Override
    public void onStreamInfoReceived(final int connectionId) {
        // Handles track info once per player: after a Player exists, further notifications are
        // ignored.
        if (mPlayer != null) {
            return;
        }
        final StreamConfig config = mConnections.get(connectionId);
        NavigableSet<StreamBuffer> videos = mVideos.get(connectionId);
        NavigableSet<StreamBuffer> audios = mAudios.get(connectionId);
        if (config == null || videos == null || audios == null) {
            return;
        }
        for (StreamBuffer stream : ConnectionManager.INSTANCE.getStreamInfo(connectionId)) {
            String.format("%d %s %s %s", stream.getStreamId(), stream.getStream(), stream.getType(), stream.getState());

            if (stream.getType() == STREAM_TYPE.VIDEO) {
                videos.add(stream);
            } else if (stream.getType() == STREAM_TYPE.AUDIO) {
                audios.add(stream);
            }
        }

        final MODE availableMode;

        // The tracks actually present decide the available mode; with no video or audio track the
        // connection is reported DISCONNECTED with UNKNOWN_FAIL.
        if (videos.size() > 0 && audios.size() > 0) {
            availableMode = MODE.AUDIO_VIDEO;
        } else if (videos.size() > 0) {
            availableMode = MODE.VIDEO_ONLY;
        } else if (audios.size() > 0) {
            availableMode = MODE.AUDIO_ONLY;
        } else {
            notifyOnStateChange(connectionId, CONNECTION_STATE.DISCONNECTED, STATUS.UNKNOWN_FAIL);
            return;
        }

        // The requested mode is narrowed to what exists and written back into config.mode, which
        // later code reads. AUDIO_VIDEO with only audio becomes AUDIO_ONLY. VIDEO_ONLY with only
        // audio fails with NO_VIDEO_TRACK, and AUDIO_ONLY with only video fails with
        // NO_AUDIO_TRACK.
        switch (config.mode) {
            case AUDIO_VIDEO:
                config.mode = availableMode;
                break;
            case VIDEO_ONLY:
                if (availableMode == MODE.AUDIO_ONLY) {
                    notifyOnStateChange(connectionId, CONNECTION_STATE.DISCONNECTED, STATUS.NO_VIDEO_TRACK);
                    return;
                } else {
                    config.mode = MODE.VIDEO_ONLY;
                }
                break;
            case AUDIO_ONLY:
                if (availableMode == MODE.VIDEO_ONLY) {
                    notifyOnStateChange(connectionId, CONNECTION_STATE.DISCONNECTED, STATUS.NO_AUDIO_TRACK);
                    return;
                } else {
                    config.mode = MODE.AUDIO_ONLY;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }

        mPlayer = createPlayer(connectionId, mSurface, config);
        SCHEME scheme = findScheme(config.uri);
        // Only SLDP URIs get play requests and a probe start from here; other schemes end with the
        // Player built.
        if (scheme == SCHEME.SLDP) {
            sendPlay(connectionId, config);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maybeStartProbe(connectionId);
                }
            }, INITIAL_DELAY);
        }
    }

    /**
     * Cancels the probe buffer, marks the step SUSPENDED so timer ticks return early, and resets
     * the probe length; with no probe buffer it changes nothing.
     */
    private void suspendProbe() {
        if (mNextVideoStream != null) {
            mNextVideoStream.getStream();
            mNextVideoStream.cancel();
            mNextVideoStream = null;
            mProbeStep = STEP.SUSPENDED;
            mProbeDuration = START_PROBE_DURATION;
        }
    }

    /**
     * Runs when the probe shows a shortfall or the buffer gets critical. Take rungs A < B < C with
     * A playing: if the probe failed on B, B's lower rung is A, so probing is suspended for 25 s.
     * If it had climbed to C, B is played 4 s later and probing waits 100 s.
     */
    private void finalizeProbe(int connectionId) {
        StreamBuffer streamToRelease = findLower(mNextVideoStream);
        // switch down only if a lower stream exists and it is not the one already playing
        if (streamToRelease != null && !mVideoStream.equals(streamToRelease)) {
            mProbeDuration = START_PROBE_DURATION;
            mProbeStep = STEP.DONE;
            mNextVideoStream.cancel();
            mNextVideoStream = null;

            // Only a delayed reset of mProbeStep to INITIAL is posted, so until then timer ticks
            // see DONE and do nothing.
            resumeProbe(QUERY_PERIOD * 100);

            final StreamBuffer finalStreamToRelease = streamToRelease;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStreamInternal(connectionId, finalStreamToRelease.getStreamId());
                }
            }, QUERY_PERIOD * 4);
        } else {
            suspendProbe();
            resumeProbe(QUERY_PERIOD * 25);
        }
    }

    /**
     * After the delay, sets the step back to INITIAL so the timer may start a new probe; mState
     * and mProbeDuration are left as they are.
     */
    private void resumeProbe(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProbeStep = STEP.INITIAL;
            }
        }, delay);
    }

    /**
     * Starts the once-per-second probe timer only for automatic ABR, a mode that includes video,
     * and at least two video tracks.
     */
    private void maybeStartProbe(final int connectionId) {
        StreamConfig config = mConnections.get(connectionId);
        NavigableSet<StreamBuffer> streams = mVideos.get(connectionId);

        if (config == null || streams == null) {
            return;
        }

        if (config.mode == MODE.AUDIO_ONLY
                || config.abrMode == ABR_MODE.MANUAL
                || streams.size() < 2) {
            Objects.toString(config.mode);
            Objects.toString(config.abrMode);
            streams.size();
            return;
        }

        // Each tick runs on the Timer thread and synchronizes on this instance to share state with
        // the buffer callbacks.
        mTimer = new Timer();
        mProbeStep = STEP.INITIAL;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
              synchronized (SldpPlayer.this) {
                if (mVideoStream == null) {
                    return;
                }
                if (mProbeStep == STEP.SUSPENDED) {
                    return;
                }
                if (mProbeStep == STEP.DONE) {
                    return;
                }
                StreamBuffer max = findHighest(connectionId);
                // Already on the top rung, so there is nothing to probe; the step stays INITIAL so
                // probing resumes if the stream later drops.
                if (mVideoStream == max) {
                    mProbeStep = STEP.INITIAL;
                    return;
                }
                // INITIAL step: the rung above is requested as a probe only if it is stopped and
                // its height fits resolutionLimit. onBufferReady in PROBE state then sets
                // mNextVideoStream and starts metrics on both buffers.
                if (mProbeStep == STEP.INITIAL) {
                    if (mVideoStream != null) {
                        StreamBuffer streamToWatch = findHigher(mVideoStream);
                        if (streamToWatch.getState() == StreamBuffer.STATE.STOP
                                && (config.resolutionLimit == null || config.resolutionLimit.height >= streamToWatch.getSize().height)) {
                            mVideoStream.getStream();
                            streamToWatch.getStream();
                            int nextProbeDuration = mProbeDuration;
                            mState = STATE.PROBE;
                            mProbeStep = STEP.IN_PROGRESS;
                            ConnectionManager.INSTANCE.playStream(connectionId, new Connection.PlayRequest(streamToWatch.getStreamId(), 0, mProbeDuration));
                        }
                    }
                } else {
                    // Later steps wait until both buffers' metrics report the probe finished
                    // before comparing throughput.
                    if (mVideoStream != null && mNextVideoStream != null) {
                        Metrics main = mVideoStream.metrics();
                        Metrics next = mNextVideoStream.metrics();
                        if (next.isProbeDone() && main.isProbeDone()) {
                            main.onGetProbeResults();
                            next.onGetProbeResults();

                            // Each rate is probed bytes over 128, which is kilobits, per second.
                            // mainRate and nextRate use the real time the probe took, while
                            // mainNormalRate uses the nominal duration. For example, 128000 bytes
                            // over a 1000 ms probe give mainNormalRate 1000, and if that took 1250
                            // ms, mainRate is 800.
                            double mainRate = (main.bytesProbe / 128.0) / (main.getProbeRealTimeMs() / 1000.0);
                            double mainNormalRate = (main.bytesProbe / 128.0) / (main.probeDurationMs / 1000.0);
                            double nextRate = (next.bytesProbe / 128.0) / (next.getProbeRealTimeMs() / 1000.0);
                            mVideoStream.getStream();
                            mVideoStream.getStream();
                            mNextVideoStream.getStream();
                            mNextVideoStream.getStream();
                            // both streams together arrive slower than real time: the link can't carry the higher one
                            if (mainRate + nextRate < mainNormalRate) {
                                // With mainRate 800 and nextRate 150 against 1000, the sum 950
                                // falls short, so the probe ends here.
                                finalizeProbe(connectionId);
                                return;
                            }
                            // Passed but still short: the probe length doubles and the buffer is
                            // cancelled. When onBufferRelease reports it with the step at DO_NEXT,
                            // it re-requests the same rung with the new duration.
                            if (mProbeDuration < MAX_PROBE_DURATION) {
                                mProbeStep = STEP.DO_NEXT;
                                mProbeDuration *= 2;
                                mNextVideoStream.cancel();
                                return;
                            }
                            // The longest probe passed: the probe climbs one rung if
                            // resolutionLimit allows, restarting at 1000 ms with a request sent
                            // straight from here.
                            StreamBuffer nextStream = findHigher(mNextVideoStream);
                            if (nextStream != null && (config.resolutionLimit == null || config.resolutionLimit.height >= nextStream.getSize().height)) {
                                mProbeDuration = START_PROBE_DURATION;
                                mProbeStep = STEP.DO_NEXT;
                                mNextVideoStream.cancel();
                                mNextVideoStream = nextStream;
                                ConnectionManager.INSTANCE.playStream(connectionId, new Connection.PlayRequest(mNextVideoStream.getStreamId(), 0, mProbeDuration));
                            } else {
                                // Nothing higher to test. After the cancel, onBufferRelease sees
                                // WILL_SWITCH and DONE and replays this buffer without a duration,
                                // and onBufferReady then makes it the active stream.
                                mProbeDuration = START_PROBE_DURATION;
                                mState = STATE.WILL_SWITCH;
                                mProbeStep = STEP.DONE;
                                mNextVideoStream.cancel();
                            }
                        }
                    }
                }
              }
            }
        }, INITIAL_DELAY, QUERY_PERIOD);
    }

    public Size getSize() {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        // Null until a video buffer has become active.
        return mVideoStream != null ? mVideoStream.getSize() : null;
    }

    @Override
    public synchronized void onCriticalBuffer(final StreamBuffer stream, long bufferLevelMs) {
        if (mNextVideoStream != null) {
            String.format("Buffer level %d ms", bufferLevelMs);

            finalizeProbe(stream.getConnectionId());
        }
    }

    @Override
    public void onLowBuffer(final StreamBuffer stream, long bufferLevelMs) {
    }

    @Override
    public void onStarvation(final StreamBuffer stream) {
    }

    @Override
    public synchronized void onBufferReady(final StreamBuffer stream) {
        if (mPlayer == null) {
            return;
        }
        STREAM_TYPE streamType = ConnectionManager.INSTANCE.getStreamType(stream.getConnectionId(), stream.getStreamId());
        switch (streamType) {
            case VIDEO:
                switch (mState) {
                    case INITIAL:
                    // Both the first buffer and a requested switch make the ready buffer active
                    // and return to PLAY_ONE.
                    case WILL_SWITCH:
                        mVideoStream = stream;
                        mState = STATE.PLAY_ONE;
                        mPlayer.playVideo(stream);
                        mVideoStream.getStream();
                        Objects.toString(mState);
                        break;
                    case PROBE:
                        // A buffer for a different stream than the active one becomes the probe
                        // buffer. Each buffer's measurement starts only when its metrics report
                        // canStartProbe.
                        if (!stream.getStream().equals(mVideoStream.getStream())) {
                            mNextVideoStream = stream;
                            if (mNextVideoStream.metrics().canStartProbe()) {
                                mNextVideoStream.metrics().startProbe(mProbeDuration);
                            }
                            if (mVideoStream.metrics().canStartProbe()) {
                                mVideoStream.metrics().startProbe(mProbeDuration);
                            }
                        }
                        break;
                    case WILL_GO_DOWN:
                        mVideoStream = stream;
                        mState = STATE.PLAY_ONE;
                        mPlayer.playLowestVideo(stream);
                        break;
                    // In PLAY_ONE and the other remaining states, a ready video buffer is not
                    // handed to the Player.
                    default:
                        break;
                }

                break;
            case AUDIO:
                mAudioStream = stream;
                mPlayer.playAudio(stream);
                break;
            case UNKNOWN:
                break;
        }
    }

    @Override
    public synchronized void onBufferRelease(final StreamBuffer stream) {
        stream.getConnectionId();
        stream.getStream();
        // Starvation recovery waits until every active buffer has stopped. When both buffers
        // exist, both must be STOP, otherwise the one that exists must be; with neither it
        // returns.
        if (mState == STATE.STARVATION) {
            // restart only once every active buffer has stopped
            if (mVideoStream != null && mAudioStream != null) {
                if (mVideoStream.getState() != StreamBuffer.STATE.STOP
                        || mAudioStream.getState() != StreamBuffer.STATE.STOP) {
                    return;
                }
            } else if (mVideoStream != null) {
                if (mVideoStream.getState() != StreamBuffer.STATE.STOP) {
                    return;
                }
            } else if (mAudioStream == null || mAudioStream.getState() != StreamBuffer.STATE.STOP) {
                return;
            }
            // A Player still present at this point raises RuntimeException, so the old Player must
            // already have been released.
            if (mPlayer != null) {
                throw new RuntimeException();
            }
            StreamConfig config = mConnections.get(stream.getConnectionId());
            if (config == null) {
                return;
            }
            mPlayer = createPlayer(stream.getConnectionId(), mSurface, config);
            mState = STATE.INITIAL;
            // Video restarts from the lowest track. If that track isn't stopped, it is cancelled
            // and this call sends no play requests, with mState already back to INITIAL.
            if (mVideoStream != null) {
                mVideoStream = findLowest(stream.getConnectionId());
                if (mVideoStream.getState() != StreamBuffer.STATE.STOP) {
                    mVideoStream.cancel();
                    return;
                }
            }
            // The restart offset is buffering plus threshold, placed in the slot sendPlay fills
            // with offsetMs; 2000 and 500 give 2500 ms.
            int startBuffering = config.bufferingMs + config.thresholdMs;
            if (mAudioStream != null) {
                ConnectionManager.INSTANCE.playStream(stream.getConnectionId(), new Connection.PlayRequest(mAudioStream.getStreamId(), startBuffering, 0));
            }
            if (mVideoStream != null) {
                ConnectionManager.INSTANCE.playStream(stream.getConnectionId(), new Connection.PlayRequest(mVideoStream.getStreamId(), startBuffering, 0));
            }
            return;
        }
        // Release of the probe buffer either replays it fully once a switch is decided, or
        // re-requests it with the doubled duration for another probe round.
        if (stream == mNextVideoStream) {
            if (mState == STATE.WILL_SWITCH && mProbeStep == STEP.DONE) {
                mNextVideoStream = null;
                ConnectionManager.INSTANCE.playStream(stream.getConnectionId(), new Connection.PlayRequest(stream.getStreamId(), 0, 0));
            } else if (mState == STATE.PROBE && mProbeStep == STEP.DO_NEXT) {
                ConnectionManager.INSTANCE.playStream(stream.getConnectionId(), new Connection.PlayRequest(stream.getStreamId(), 0, mProbeDuration));
            }
            return;
        }
    }

    /**
     * Public manual switch: with automatic ABR the request is dropped, and an unknown connection
     * is ignored.
     */
    public void playStream(int connectionId, int streamId) {
        StreamConfig config = mConnections.get(connectionId);
        if (config == null) {
            return;
        }
        if (config.abrMode == ABR_MODE.AUTOMATIC) {
            Objects.toString(config.abrMode);
        } else {
            playStreamInternal(connectionId, streamId);
        }
    }

    /**
     * Looks the track up by id. A track already in PLAY is left alone, video goes through
     * playVideoStream's switch rules and audio is requested at once; an unknown id does nothing.
     */
    private synchronized void playStreamInternal(int connectionId, int streamId) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        if (mPlayer == null) {
            return;
        }
        for (StreamBuffer stream : ConnectionManager.INSTANCE.getStreamInfo(connectionId)) {
            if (stream.getStreamId() != streamId) {
                continue;
            }
            if (stream.getState() == StreamBuffer.STATE.PLAY) {
                String.format("ignore %d %s %s %s", stream.getStreamId(), stream.getStream(), stream.getType(), stream.getState());
                return;
            }
            if (stream.getType() == STREAM_TYPE.VIDEO) {
                playVideoStream(connectionId, streamId);
            } else if (stream.getType() == STREAM_TYPE.AUDIO) {
                ConnectionManager.INSTANCE.playStream(connectionId, new Connection.PlayRequest(streamId, 0, 0));
            }
            break;
        }
    }

    /**
     * Sets the surface used for video output
     *
     * @param surface a prepared surface
     */
    @SuppressWarnings("unused")
    public void setSurface(Surface surface) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        // Only stored: createStream checks it and Players created afterwards receive it, so a
        // running Player keeps its old surface.
        mSurface = surface;
    }

    /**
     * Closes connection and releases the player
     */
    public void releaseConnection(int connectionId) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }

        // Tears down the shared Player and timer as well as this connection's state. Emptying
        // mConnections lets createStream open a new connection.
        ConnectionManager.INSTANCE.releaseConnection(connectionId);
        mConnections.remove(connectionId);
        mVideos.remove(connectionId);
        mAudios.remove(connectionId);

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Closes connections and releases objects used by player.
     */
    public void release() {
        // After this mHandler is null, so most public methods throw IllegalStateException. Pending
        // handler tasks are removed before the looper thread is stopped.
        for (Integer id : mConnections.keySet()) {
            ConnectionManager.INSTANCE.releaseConnection(id);
        }
        mConnections.clear();
        mVideos.clear();
        mAudios.clear();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stopHandlerThread();
    }

    /**
     * Sets callback receiving stream formats and frames
     */
    public void setCallback(StreamCallback callback) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        mCallback = callback;
    }

    /**
     * Sets player volume.
     */
    public void setVolume(float value) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        // Applied to a live Player and also stored for any Player created later.
        if (mPlayer != null) {
            mPlayer.setVolume(value);
        }
        mGain = value;
    }

    public float getVolume() {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        // Reports the Player's own volume when one exists, otherwise the stored gain.
        return mPlayer != null ? mPlayer.getVolume() : mGain;
    }

    public void setListener(PlayerListener listener) {
        if (mHandler == null) {
            throw new IllegalStateException("After release(), player is no longer available");
        }
        // Captured by ConnectionManager and each Player when they are created, so a listener set
        // later doesn't reach them.
        mListener = listener;
    }
}
