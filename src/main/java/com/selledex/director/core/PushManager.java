/*
 * Runs a single process-wide live session. startPush builds a StreamerSurface with fixed audio
 * and video settings, starts both captures, and exposes the encoder's input Surface
 * (streamer.getEncoderSurface()); the GL thread wraps it in its own EGL window surface, so frames
 * drawn with GL become encoded video. The listener waits until
 * both captures report STARTED and then calls restartPush. restartPush opens every enabled output
 * (five numbered URLs and one big-screen URL) and can also start a local MP4 recording. Connection
 * ids live in fields, with -1 meaning "none", so failures can be traced back to a slot and
 * reopened. stopPush tears everything down: connections, then recording, then capture, then the
 * streamer (the GL thread destroys its EGL surface over the encoder Surface first).
 */
package com.selledex.director.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.blankj.molihuan.utilcode.util.SPStaticUtils;
import com.selledex.director.R;
import com.selledex.director.bean.LiveStateMsg;
import com.selledex.director.common.Settings;
import com.dorsara.libstream.AudioConfig;
import com.dorsara.libstream.ConnectionConfig;
import com.dorsara.libstream.SrtConfig;
import com.dorsara.libstream.Streamer;
import com.dorsara.libstream.StreamerSurface;
import com.dorsara.libstream.StreamerSurfaceBuilder;
import com.dorsara.libstream.VideoConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 推流Manager
 */
public class PushManager {
    /**
     * The one shared instance; its fields are public, so they are changed both from outside and
     * from the listener callbacks.
     */
    public static final PushManager instance = new PushManager();
    /**
     * Ids returned by createConnection for slots 1 to 5; -1 means no open connection, and
     * releaseConnections skips such slots. openConnection also returns -1 for a URL it cannot use,
     * so a failed open leaves the slot marked empty.
     */
    public int connectionId1 = -1;
    public int connectionId2 = -1;
    public int connectionId3 = -1;
    public int connectionId4 = -1;
    public int connectionId5 = -1;
    public int bigScreenConnectionId = -1;
    /**
     * Target URLs for slots 1 to 5; openConnection builds a connection only for srt and rtmp
     * schemes and returns -1 for anything else, including an empty string.
     */
    public String url1 = "";
    public String url2 = "";
    public String url3 = "";
    public String url4 = "";
    public String url5 = "";
    /**
     * Default big-screen target, replaced by the organisation's monitor address (OrgMsg 5);
     * openConnection reads it as SRT and takes its stream id from the streamid query text.
     */
    public String bigScreenUrl = System.getProperty("director.bigScreenUrl",
            "srt://203.0.113.10:49001?streamid=#!::h=STREAM_KEY_PLACEHOLDER/led");
    /**
     * Per-slot switches read by restartPush and by the failure handler to decide whether a slot is
     * (re)opened; setEnabled changes slots 1 to 5, while bigScreenEnabled is only assigned
     * directly.
     */
    public boolean enabled1 = false;
    public boolean enabled2 = false;
    public boolean enabled3 = false;
    public boolean enabled4 = false;
    public boolean enabled5 = false;
    public boolean bigScreenEnabled = false;
    /**
     * When true, restartPush also starts a recording to external storage next to the live outputs.
     */
    public boolean recordEnabled = true;

    public StreamerSurface streamer = null;
    /**
     * Set by the capture callbacks; each callback checks the other flag, so restartPush fires only
     * when the second of the two STARTED events arrives.
     */
    public boolean videoCaptureStarted = false;
    public boolean audioCaptureStarted = false;

    /**
     * Must run before anything else that uses streamer; the GL thread then draws into
     * streamer.getEncoderSurface(). Throws when the builder returns null.
     */
    public final void startPush(Context context) {
        StreamerSurfaceBuilder builder = new StreamerSurfaceBuilder();
        builder.setContext(context);
        builder.setListener(streamerListener);

        // video parameters
        VideoConfig videoConfig = new VideoConfig();
        // When SPStaticUtils.a() returns true the frame is 1080 wide by 1920 high; otherwise it is
        // 1920 by 1080.
        if(SPStaticUtils.a()){
            videoConfig.videoSize = new Streamer.Size(1080, 1920);
        }else {
            videoConfig.videoSize = new Streamer.Size(1920, 1080);
        }

        videoConfig.bitRate = Settings.videoBitrate; // bits per second
        videoConfig.fps = 30.f;
        videoConfig.type = Settings.videoMimeType;
        builder.setVideoConfig(videoConfig);

        // audio parameters
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.type = AudioConfig.INPUT_TYPE.PCM;
        audioConfig.sampleRate = 44100; // 44100 48000
        audioConfig.channelCount = 2;   // 1 for Mono, 2 for Stereo
        audioConfig.bitRate = 128000;   // bits per second
        builder.setAudioConfig(audioConfig);

        // streaming object
        streamer = builder.build();
        if (streamer == null)
            throw new RuntimeException("Create streamer fail!");

        // Cleared before capture starts, so that only the STARTED callbacks for this streamer can
        // trigger restartPush.
        audioCaptureStarted = false;
        videoCaptureStarted = false;
        streamer.startAudioCapture();
        streamer.startVideoCapture();

        // after that we can encode OpenGL ES frames drawn into streamer.getEncoderSurface()
    }

    /**
     * Releases each open connection and resets its id to -1, so calling it again does nothing
     * more; it also does nothing once stopPush has set streamer to null.
     */
    public final void releaseConnections() {
        if (streamer != null) {
            if (connectionId1 != -1) {
                // release connection and reset its id
                streamer.releaseConnection(connectionId1);
                connectionId1 = -1;
            }
            if (connectionId2 != -1) {
                streamer.releaseConnection(connectionId2);
                connectionId2 = -1;
            }
            if (connectionId3 != -1) {
                streamer.releaseConnection(connectionId3);
                connectionId3 = -1;
            }
            if (connectionId4 != -1) {
                streamer.releaseConnection(connectionId4);
                connectionId4 = -1;
            }
            if (connectionId5 != -1) {
                streamer.releaseConnection(connectionId5);
                connectionId5 = -1;
            }
            if (bigScreenConnectionId != -1) {
                streamer.releaseConnection(bigScreenConnectionId);
                bigScreenConnectionId = -1;
            }
        }
    }

    /**
     * Nulling streamer makes later calls to stopPush and releaseConnections return at once;
     * startPush must run again before restartPush can be used.
     */
    public final void stopPush() {
        if (streamer == null)
            return;

        releaseConnections();

        streamer.stopRecord();
        // release objects
        streamer.stopAudioCapture();
        streamer.stopVideoCapture();
        streamer.release();
        streamer = null;
    }

    /**
     * Positions outside 1 to 5 are ignored. The change takes effect at the next restartPush, or
     * when that slot next fails.
     */
    public final void setEnabled(int position, boolean enable) {
        switch (position) {
            case 1:
                enabled1 = enable;
                break;
            case 2:
                enabled2 = enable;
                break;
            case 3:
                enabled3 = enable;
                break;
            case 4:
                enabled4 = enable;
                break;
            case 5:
                enabled5 = enable;
                break;
        }
    }

    /**
     * Positions outside 1 to 5 are ignored. An open connection keeps its old URL until restartPush
     * or a failure reopens it.
     */
    public final void setUrl(int position, String url) {
        switch (position) {
            case 1:
                url1 = url;
                break;
            case 2:
                url2 = url;
                break;
            case 3:
                url3 = url;
                break;
            case 4:
                url4 = url;
                break;
            case 5:
                url5 = url;
                break;
        }
    }

    /**
     * Callbacks are delivered through a main-looper Handler, so the slot fields are updated on the
     * UI thread.
     */
    public Streamer.Listener streamerListener = new Streamer.Listener() {

        @Override
        public void onConnectionStateChanged(int connectionId, Streamer.CONNECTION_STATE state, Streamer.STATUS status, JSONObject stats) {
            // handle state, status
            if (status == Streamer.STATUS.CONN_FAIL) {
                // On CONN_FAIL a LiveStateMsg names the failed slot; desc stays empty when the id
                // matches none of the stored ids.
                String desc = "";
                if (connectionId == bigScreenConnectionId) desc = "大屏连接失败";
                else if (connectionId == connectionId1) desc = "直播1连接失败";
                else if (connectionId == connectionId2) desc = "直播2连接失败";
                else if (connectionId == connectionId3) desc = "直播3连接失败";
                else if (connectionId == connectionId4) desc = "直播4连接失败";
                else if (connectionId == connectionId5) desc = "直播5连接失败";
                EventBus.getDefault().post(new LiveStateMsg(true, connectionId, desc));
            }

            // Any of these three failures releases the matching connection and, if its slot is
            // still enabled, reopens it at once with the same URL. For example, AUTH_FAIL on
            // connectionId2 with enabled2 true stores the id from openConnection(url2), so later
            // events map back to slot 2.
            if (status == Streamer.STATUS.UNKNOWN_FAIL
                    || status == Streamer.STATUS.CONN_FAIL
                    || status == Streamer.STATUS.AUTH_FAIL) {

                if (connectionId == bigScreenConnectionId) {
                    streamer.releaseConnection(bigScreenConnectionId);
                    bigScreenConnectionId = -1;
                    if (bigScreenEnabled) {
                        bigScreenConnectionId = openConnection(bigScreenUrl);
                    }
                } else if (connectionId == connectionId1) {
                    streamer.releaseConnection(connectionId1);
                    connectionId1 = -1;
                    if (enabled1) {
                        connectionId1 = openConnection(url1);
                    }
                } else if (connectionId == connectionId2) {
                    streamer.releaseConnection(connectionId2);
                    connectionId2 = -1;
                    if (enabled2) {
                        connectionId2 = openConnection(url2);
                    }
                } else if (connectionId == connectionId3) {
                    streamer.releaseConnection(connectionId3);
                    connectionId3 = -1;
                    if (enabled3) {
                        connectionId3 = openConnection(url3);
                    }
                } else if (connectionId == connectionId4) {
                    streamer.releaseConnection(connectionId4);
                    connectionId4 = -1;
                    if (enabled4) {
                        connectionId4 = openConnection(url4);
                    }
                } else if (connectionId == connectionId5) {
                    streamer.releaseConnection(connectionId5);
                    connectionId5 = -1;
                    if (enabled5) {
                        connectionId5 = openConnection(url5);
                    }
                }
            }
        }

        @Override
        public void onRecordStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
        }

        @Override
        public void onSnapshotStateChanged(Streamer.RECORD_STATE state, Uri uri, Streamer.SAVE_METHOD save_method) {
        }

        @Override
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }

        @Override
        public void onVideoCaptureStateChanged(Streamer.CAPTURE_STATE state) {
            // Whichever capture starts second triggers the push. For example, if video reports
            // first it only sets its flag; the audio STARTED callback then sees
            // videoCaptureStarted and calls restartPush.
            if (state == Streamer.CAPTURE_STATE.STARTED) {
                videoCaptureStarted = true;
                if (audioCaptureStarted) {
                    restartPush();
                }
            }
        }

        @Override
        public void onAudioCaptureStateChanged(Streamer.CAPTURE_STATE state) {
            if (state == Streamer.CAPTURE_STATE.STARTED) {
                audioCaptureStarted = true;
                if (videoCaptureStarted) {
                    restartPush();
                }
            }
        }
    };

    /**
     * Returns the id from createConnection, or -1 when the scheme is neither srt nor rtmp
     * (compared case-insensitively) or when an SRT URL has no streamid. streamer must already be
     * built.
     */
    public final int openConnection(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("srt".equalsIgnoreCase(scheme)) {
            SrtConfig srtConfig = new SrtConfig();
            srtConfig.mode = Streamer.MODE.AUDIO_VIDEO;
            srtConfig.host = uri.getHost();
            // Uri.getPort() gives -1 when the URL has no explicit port.
            srtConfig.port = uri.getPort();

            String streamId = "";
            Pattern streamIdPattern = Pattern.compile("streamid=([^\"&]+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = streamIdPattern.matcher(url);
            if (matcher.find()) {
                streamId = matcher.group(1); // 获取第一个捕获组的内容
                srtConfig.streamid = streamId;

                return streamer.createConnection(srtConfig);
            } else {
                return -1;
            }
        } else if ("rtmp".equalsIgnoreCase(scheme)) {
            // create connection configuration
            ConnectionConfig config = new ConnectionConfig();
            // put RTMP URI
            config.uri = url;
            // use both audio and video pipelines
            config.mode = Streamer.MODE.AUDIO_VIDEO;

            // create connection, receive connection ID for further control
            return streamer.createConnection(config);
        }

        return -1;
    }


    /**
     * 开始推流
     */
    public final void restartPush() {
        // Stops any running recording and drops all connections first, so calling it again reopens
        // each enabled slot with fresh ids and starts a new file instead of stacking duplicates.
        streamer.stopRecord();
        releaseConnections();
        if (enabled1) {
            connectionId1 = openConnection(url1);
        }
        if (enabled2) {
            connectionId2 = openConnection(url2);
        }
        if (enabled3) {
            connectionId3 = openConnection(url3);
        }
        if (enabled4) {
            connectionId4 = openConnection(url4);
        }
        if (enabled5) {
            connectionId5 = openConnection(url5);
        }
        if (bigScreenEnabled) {
            bigScreenConnectionId = openConnection(bigScreenUrl);
        }
        //直播的同时开始录像
        if(recordEnabled){
            // the folder, with its parents, under the external storage root the file is written to
            File dir = new File(Environment.getExternalStorageDirectory() + "/Movies/CMN/");
            if(!dir.exists()){
                dir.mkdirs();
            }
            // The quoted literals put the folder and prefix into the pattern itself, giving
            // "/Movies/CMN/录像_" plus yyyyMMdd_HHmmss plus ".mp4", which is then appended to the
            // external storage root. Two starts within the same second produce the same name.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("'/Movies/CMN/录像_'yyyyMMdd_HHmmss'.mp4'");
            String formattedTime = sdf.format(new Date());
            String filePath = Environment.getExternalStorageDirectory() + formattedTime;
            // 创建文件对象
            File file = new File(filePath);
            streamer.startRecord(file);
        }
    }
}
