// RTSP publisher on ConnectionManager's selector: ANNOUNCE (SDP), SETUP of each track over TCP
// interleaved channels and RECORD, then H.264 (single NAL or FU-A) and AAC RTP packets made with
// RtpPacketBuilder from the frames it reads out of the MediaStream.
package com.dorsara.libstream;

import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class RtspConnection extends TcpConnection {
    private static final int MAX_PAYLOAD = 1400;
    private static final int ANNOUNCE = 1, SETUP_VIDEO = 2, SETUP_AUDIO = 3, RECORD = 4, STREAMING = 5;
    final String username, password;
    private int state;
    private int cseq;
    private String session;
    private final List<String> tracks = new ArrayList<>(); // "video" / "audio", in SDP order
    private final int ssrc = new Random().nextInt();
    private final int[] sequence = new int[2];

    RtspConnection(ConnectionManager manager, int streamId, Streamer.MODE mode, String uri, String host, int port,
                   boolean secure, String username, String password) {
        super(manager, streamId, mode, uri, host, port, secure);
        this.username = username;
        this.password = password;
    }

    @Override
    boolean isEstablished() {
        return state == STREAMING;
    }

    @Override
    void onConnected() throws IOException {
        MediaStream mediaStream = manager.getStreamer();
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=Live\r\nc=IN IP4 " + host + "\r\nt=0 0\r\n");
        if (mode != Streamer.MODE.AUDIO_ONLY) {
            MediaStream.CodecParams config = mediaStream.getConfig();
            if (config == null || !"video/avc".equals(config.mimeType)) throw new IOException("no H.264 parameter sets");
            sdp.append("m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;sprop-parameter-sets=")
                    .append(Base64.encodeToString(config.codecData0, Base64.NO_WRAP)).append(',')
                    .append(Base64.encodeToString(config.codecData1, Base64.NO_WRAP))
                    .append("\r\na=control:streamid=").append(tracks.size()).append("\r\n");
            tracks.add("video");
        }
        if (mode != Streamer.MODE.VIDEO_ONLY) {
            MediaStream.AudioParams adts = mediaStream.getAdtsHeader();
            if (adts == null) throw new IOException("no AudioSpecificConfig");
            StringBuilder hex = new StringBuilder();
            for (byte b : adts.data) hex.append(String.format("%02x", b));
            sdp.append("m=audio 0 RTP/AVP 97\r\na=rtpmap:97 MPEG4-GENERIC/").append(adts.sampleRate).append('/').append(adts.channelCount)
                    .append("\r\na=fmtp:97 streamtype=5;profile-level-id=15;mode=AAC-hbr;sizelength=13;indexlength=3;indexdeltalength=3;config=")
                    .append(hex).append("\r\na=control:streamid=").append(tracks.size()).append("\r\n");
            tracks.add("audio");
        }
        state = ANNOUNCE;
        request("ANNOUNCE", uri, "Content-Type: application/sdp\r\n", sdp.toString());
    }

    private void request(String method, String url, String headers, String body) throws IOException {
        StringBuilder r = new StringBuilder(method).append(' ').append(url).append(" RTSP/1.0\r\nCSeq: ").append(++cseq).append("\r\n");
        r.append("User-Agent: ").append(manager.getUserAgent()).append("\r\n");
        if (username != null && password != null) {
            r.append("Authorization: Basic ")
                    .append(Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).append("\r\n");
        }
        if (session != null) r.append("Session: ").append(session).append("\r\n");
        r.append(headers);
        if (body != null) r.append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length).append("\r\n");
        r.append("\r\n");
        if (body != null) r.append(body);
        send(r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void setup(int track) throws IOException {
        request("SETUP", uri + "/streamid=" + track,
                "Transport: RTP/AVP/TCP;unicast;interleaved=" + (2 * track) + "-" + (2 * track + 1) + ";mode=record\r\n", null);
    }

    @Override
    void onData(ByteBuffer in) throws IOException {
        while (in.hasRemaining()) {
            int start = in.position();
            if (in.get(start) == '$') { // interleaved RTCP from the server: skip it
                if (in.remaining() < 4) return;
                int len = ((in.get(start + 2) & 0xFF) << 8) | (in.get(start + 3) & 0xFF);
                if (in.remaining() < 4 + len) return;
                in.position(start + 4 + len);
                continue;
            }
            String text = new String(in.array(), in.arrayOffset() + start, in.remaining(), StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            if (end < 0) return;
            int length = 0;
            String session = null;
            String[] lines = text.substring(0, end).split("\r\n");
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(value);
                if (name.equalsIgnoreCase("Session")) session = value.split(";")[0];
            }
            if (text.length() < end + 4 + length) return;
            in.position(start + end + 4 + length);
            String[] status = lines[0].split(" ");
            int code = status.length > 1 ? Integer.parseInt(status[1]) : 0;
            if (code == 401) throw new AuthException(lines[0]);
            if (code != 200) throw new IOException(lines[0]);
            if (session != null) this.session = session;
            onResponse();
        }
    }

    private void onResponse() throws IOException {
        if (state == ANNOUNCE || state == SETUP_VIDEO) {
            int next = state == ANNOUNCE ? 0 : 1;
            if (next < tracks.size()) {
                state = next == 0 ? SETUP_VIDEO : SETUP_AUDIO;
                setup(next);
                return;
            }
        }
        if (state == SETUP_VIDEO || state == SETUP_AUDIO) {
            state = RECORD;
            request("RECORD", uri, "Range: npt=0.000-\r\n", null);
        } else if (state == RECORD) {
            state = STREAMING;
            notifyState(Streamer.CONNECTION_STATE.SETUP, Streamer.STATUS.SUCCESS);
            onSendComplete();
        }
    }

    @Override
    void sendFrame(MediaStream mediaStream, Frame frame, long us) throws IOException {
        if (frame.getType() == Frame.MediaType.VIDEO) {
            sendVideo(tracks.indexOf("video"), (int) (us * 9 / 100), frame.getData());
            stats.videoFramesSent++;
        } else {
            sendAudio(tracks.indexOf("audio"), (int) (us * mediaStream.getAdtsHeader().sampleRate / 1000000), frame.getData());
            stats.audioFramesSent++;
        }
    }

    /** A packet buffer with the interleaved and RTP headers set; the payload starts at 16. */
    private byte[] packet(int track, int payloadType, int timestamp, int payloadLength, boolean marker, RtpPacketBuilder[] out) {
        byte[] b = new byte[16 + payloadLength];
        RtpPacketBuilder builder = RtpPacketBuilder.wrap(b)
                .setInterleavedHeader(2 * track, 12 + payloadLength)
                .setVersion((byte) 2)
                .setPayloadType((byte) payloadType)
                .setSequenceNumber(sequence[track]++)
                .setTimestamp(timestamp)
                .setSsrc(ssrc + track);
        if (marker) builder.setMarker((byte) 1);
        out[0] = builder;
        return b;
    }

    private void sendVideo(int track, int timestamp, byte[] annexB) throws IOException {
        List<byte[]> nals = Flv.splitNalus(annexB);
        RtpPacketBuilder[] builder = new RtpPacketBuilder[1];
        for (int n = 0; n < nals.size(); n++) {
            byte[] nal = nals.get(n);
            if (nal.length == 0) continue;
            boolean last = n == nals.size() - 1;
            if (nal.length <= MAX_PAYLOAD) {
                byte[] b = packet(track, 96, timestamp, nal.length, last, builder);
                System.arraycopy(nal, 0, b, 16, nal.length);
                send(b);
                continue;
            }
            // FU-A: the NAL header's NRI and type go into the indicator and FU header
            for (int pos = 1; pos < nal.length; pos += MAX_PAYLOAD - 2) {
                int size = Math.min(MAX_PAYLOAD - 2, nal.length - pos);
                boolean end = pos + size >= nal.length;
                byte[] b = packet(track, 96, timestamp, 2 + size, last && end, builder);
                builder[0].setNri((byte) ((nal[0] >> 5) & 3));
                builder[0].setFuHeader(nal[0], pos == 1, end);
                System.arraycopy(nal, pos, b, 18, size);
                send(b);
            }
        }
    }

    private void sendAudio(int track, int timestamp, byte[] aac) throws IOException {
        RtpPacketBuilder[] builder = new RtpPacketBuilder[1];
        byte[] b = packet(track, 97, timestamp, 4 + aac.length, true, builder);
        builder[0].setAuHeaderSection((short) aac.length);
        System.arraycopy(aac, 0, b, 20, aac.length);
        send(b);
    }
}
