/*
 * Plays an Icecast-style HTTP audio stream over a TcpConnection. onConnect sends a GET that asks
 * for ICY metadata. onRecv first parses the HTTP response, picks MP3 or AAC from the content type
 * and creates one audio StreamBuffer with id 0 and a 1000-unit timescale, then switches to PLAY.
 * In PLAY, the interleaved metadata blocks are cut out and passed to ConnectionManager, and the
 * audio bytes are appended to mFrameBuffer. processAudio scans that buffer for whole frames,
 * confirms each one by the sync word of the next frame, and writes it with a timestamp derived
 * from the frame count.
 */
package com.dorsara.libsldp;

import android.util.Base64;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;

class IcecastConnection extends TcpConnection {
    private static final String TAG = "IcecastConnection";
    private static final int ADTS_HDR_SIZE = 7;    // ADTS header without CRC
    private static final int ADTS_CRC_SIZE = 2;
    private static final int MP3_HDR_SIZE = 4;
    private static final int TIMESCALE = 1000;
    private String mStream;
    private String mUser;
    private String mPass;
    /**
     * Goes from INITIAL to GET_URL on connect, to PLAY once a 200 response is parsed, and to
     * CLOSED on close; onRecv dispatches on it.
     */
    private CONNECTION_STATE mState = CONNECTION_STATE.INITIAL;
    /**
     * Reported along with DISCONNECTED on close; it is set to HANDSHAKE_FAIL when the HTTP status
     * is not 200.
     */
    private SldpPlayer.STATUS mStatus = SldpPlayer.STATUS.CONN_FAIL;
    private HttpParser mHttpParser = new HttpParser();
    private StreamBuffer mAudioStream;
    /**
     * Holds audio bytes waiting to be framed and stays in write mode between calls. processAudio
     * flips it for reading and compacts it back, so an incomplete trailing frame waits for more
     * data. Its capacity is fixed at 1 MiB.
     */
    private ByteBuffer mFrameBuffer = ByteBuffer.allocate(1024 * 1024);
    /**
     * Count of audio bytes left before the next metadata length byte, measured from index 0 of the
     * incoming buffer.
     */
    private int mMetadataPosition;
    private AUDIO_FORMAT mAudioFormat = AUDIO_FORMAT.NONE;
    /**
     * Set together with mInitialized from the first accepted frame, and used for every later
     * timestamp.
     */
    private int mSamplesPerFrame;
    /**
     * Frames written so far; each timestamp is derived from it.
     */
    private long mFrameCount;
    private boolean mInitialized;

    public enum CONNECTION_STATE {
        INITIAL,
        GET_URL,
        PLAY,
        CLOSED
    }

    public enum AUDIO_FORMAT {
        MP3, AAC, OGG, NONE
    }

    public IcecastConnection(TcpConnection.Config config) throws IOException {
        super(config);
        mStream = config.stream;
        mUser = config.user;
        mPass = config.pass;
    }

    @Override
    public synchronized void close() {
        if (mState != CONNECTION_STATE.CLOSED) {
            mState = CONNECTION_STATE.CLOSED;
            super.close();
            notifyOnStateChange(SldpPlayer.CONNECTION_STATE.DISCONNECTED, mStatus);
        }
    }

    @Override
    public void onConnect() {
        notifyOnStateChange(SldpPlayer.CONNECTION_STATE.CONNECTED, SldpPlayer.STATUS.SUCCESS);
        // The state is set before the request goes out, so the response is handled by the GET_URL
        // branch.
        mState = CONNECTION_STATE.GET_URL;
        sendPlayRequest();
    }

    @Override
    public StreamBuffer getStreamByStreamId(int streamId) {
        String.format("getStreamByStreamId %d %d", connectionId_, streamId);
        if (mAudioStream != null && mAudioStream.getStreamId() == streamId) {
            return mAudioStream;
        }
        return null;
    }

    @Override
    public Collection<StreamBuffer> getStreamInfo() {
        // Returns null rather than an empty list until the HTTP response has created the audio
        // stream.
        if (mAudioStream != null) {
            ArrayList<StreamBuffer> streamBufferList = new ArrayList<>();
            streamBufferList.add(mAudioStream);
            return streamBufferList;
        } else {
            return null;
        }
    }

    @Override
    public void onRecv(ByteBuffer in) {
        int pos;
        switch(mState) {
            case GET_URL:
                // A negative result means the response could not be parsed; otherwise the result
                // is used as the offset of the first body byte.
                pos = mHttpParser.parse(in.array(), in.limit());
                if (pos < 0) {
                    close();
                    break;
                }
                if (!mHttpParser.getComplete()) {//Not enough data for http response
                    return;
                }
                if (mHttpParser.getStatusCode() != 200) {
                    mStatus = SldpPlayer.STATUS.HANDSHAKE_FAIL;
                    try {
                        mInfo.put("statusCode", mHttpParser.getStatusCode());
                        mInfo.put("statusText", mHttpParser.getStatusText());
                    } catch (JSONException e) {}
                    close(); //connection failed
                    break;
                }
                // The first metadata block follows one full interval of audio.
                mMetadataPosition = mHttpParser.getMetadataInterval();
                ((Buffer) in).position(pos);
                // Any other content type leaves the format as NONE, and processAudio then drops
                // the bytes without framing them.
                if (mHttpParser.getContentType().equalsIgnoreCase("audio/mpeg")) {
                    mAudioFormat = AUDIO_FORMAT.MP3;
                } else if (mHttpParser.getContentType().equalsIgnoreCase("audio/aac") ||
                        mHttpParser.getContentType().equalsIgnoreCase("audio/aacp")) {
                    mAudioFormat = AUDIO_FORMAT.AAC;
                }
                // The stream is created only when absent, so a repeated response keeps the same
                // stream object and its settings.
                if(mAudioStream == null) {
                    mAudioStream = StreamBuffer.createAudioBuffer();
                    mAudioStream.setConnectionId(connectionId_);
                    mAudioStream.setStreamId(0);
                    mAudioStream.setTimescale(TIMESCALE);
                    mAudioStream.setState(StreamBuffer.STATE.PLAY);
                    mAudioStream.setStream(mStream);
                }
                onStreamInfoReceived();
                mState = CONNECTION_STATE.PLAY;
                break;
            case PLAY:
                // An interval of zero or less means the server sends no metadata, so every byte is
                // audio.
                if (mHttpParser.getMetadataInterval() <= 0) {
                    mFrameBuffer.put(in.array(), 0, in.limit());
                    ((Buffer) in).position(in.limit());
                } else {
                    processIcecastStream(in);
                }
                // Runs after every chunk to frame whatever audio has built up so far.
                processAudio();
                break;
            // In INITIAL and CLOSED the data is discarded by marking all of it consumed.
            default:
                ((Buffer) in).position(in.limit());
                break;
        }
    }

    /**
     * Reads in by absolute index from 0 up to its limit.
     */
    private void processIcecastStream(ByteBuffer in) {
        // Each pass handles one metadata block whose length byte lies inside in. It copies out the
        // audio before the block, removes the block, then uses compact and flip to move the rest
        // to index 0, so the next block is again counted from the start.
        while (in.limit() > mMetadataPosition) {
            // The length byte counts 16-byte units, so 3 means 48 bytes and 0 means no metadata
            // this time.
            int metadataSize = BitStreamReader.toUnsigned(in.get(mMetadataPosition)) * 16;
            // When the block has not fully arrived, nothing is consumed and the loop stops.
            if (in.limit() < mMetadataPosition + 1 + metadataSize) {
                return;
            }
            mFrameBuffer.put(in.array(), 0, mMetadataPosition);
            ((Buffer) in).position(mMetadataPosition + 1);
            if (metadataSize > 0) {
                byte[] metadata = new byte[metadataSize];
                in.get(metadata);
                onIcyMeta(metadata);
                ((Buffer) in).position(mMetadataPosition + 1 + metadataSize);
            }
            mMetadataPosition = mHttpParser.getMetadataInterval();
            in.compact();
            ((Buffer) in).flip();
        }
        // All remaining bytes are audio, and the countdown drops by their number: an interval of
        // 16000 and a 4000-byte chunk leave 12000.
        mMetadataPosition -= in.limit();
        mFrameBuffer.put(in.array(), 0, in.limit());
        ((Buffer) in).position(in.limit());
    }

    /**
     * Framing reads by absolute index and moves the position only past accepted frames, so compact
     * keeps everything after the last accepted frame for the next call.
     */
    private void processAudio() {
        ((Buffer) mFrameBuffer).flip();
        if (mAudioFormat == AUDIO_FORMAT.MP3) {
            processMpeg();
        } else if (mAudioFormat == AUDIO_FORMAT.AAC) {
            processAac();
        } else {
            ((Buffer) mFrameBuffer).position(mFrameBuffer.limit());
        }
        mFrameBuffer.compact();
    }

    //TODO combine with mpeg
    private void processAac() {
        // The bound keeps a full header with its CRC readable at i before any field is read.
        for (int i = 0; i + ADTS_HDR_SIZE + ADTS_CRC_SIZE < mFrameBuffer.limit();) {
            if ((buffer(i, 0) << 4 | buffer(i, 1) >> 4) == 0xFFF) {
                //afterwards we know we have at least 7 bytes to parse header
                int protectionAbsent = buffer(i, 1) & 0x1;
                int headerSize = protectionAbsent == 1 ? ADTS_HDR_SIZE : ADTS_HDR_SIZE + ADTS_CRC_SIZE;
                // frame_length is 13 bits spread over bytes 3 to 5 and includes the header; a
                // value no larger than the header cannot hold data, so the scan moves on.
                int frameLength = (buffer(i, 3) & 0x3) << 11 | (buffer(i, 4) << 3) | (buffer(i, 5) >> 5);
                if (frameLength <= headerSize) {
                    i++;
                    continue;
                }
                // The 4-bit sampling frequency index must map to a rate in
                // CodecData.AAC_FREQUENCIES_MAP.
                int samplingFrequencyIndex = (buffer(i, 2) >> 2) & 0xF;;
                Map<Integer, Integer> frequencies = CodecData.AAC_FREQUENCIES_MAP;
                if (frequencies.get(samplingFrequencyIndex) == null) {
                    i++;
                    continue;
                }
                int srate = frequencies.get(samplingFrequencyIndex);
                // Waits for more data unless the whole frame and the next header are present,
                // because the next sync word is needed to confirm this frame.
                if (i + frameLength + headerSize >= mFrameBuffer.limit()) {
                    break;
                }
                //check if the next frame is valid
                if ((buffer(i + frameLength, 0) << 4 | buffer(i + frameLength, 1) >> 4) != 0xFFF) {
                    i++;
                    continue;
                }

                if (!mInitialized) {
                    // This 2-bit field holds the ADTS profile, which is one less than the audio
                    // object type.
                    int reserved = buffer(i, 2) >> 6 & 0x3;
                    int channel = (buffer(i, 2) & 0x1) << 2 | (buffer(i, 3) >> 6);
                    int audioObjectType = reserved + 1;
                    //build AudioSpecificConfig
                    ByteBuffer codecBuffer = ByteBuffer.allocate(2);
                    // AudioSpecificConfig packs 5 bits of object type, 4 of frequency index and 4
                    // of channel configuration; type 2, index 4 and 2 channels give the bytes 0x12
                    // and 0x10.
                    codecBuffer.put(0, (byte) (audioObjectType << 3 | (samplingFrequencyIndex >> 1)));
                    codecBuffer.put(1, (byte) ((samplingFrequencyIndex & 0x1) << 7 | channel << 3));
                    mAudioStream.setExtradata("audio/mp4a-latm", codecBuffer.array());
                    String.format("aac header; offset=%d, protectionAbsent=%d, profile=%d, srate=%d, channel=%d, frameLength=%d",
                            i, protectionAbsent, audioObjectType, samplingFrequencyIndex, channel, frameLength);
                    mSamplesPerFrame = 1024;
                    mInitialized = true;
                }
                ((Buffer) mFrameBuffer).position(i + headerSize);
                byte[] frameData = new byte[frameLength - headerSize];
                mFrameBuffer.get(frameData);
                // Example: with 10 frames already written at a rate of 44100, 10*1024*1000/44100
                // gives 232.
                long dts = timestamp(srate);
                mAudioStream.writeAacFrame(dts, 0, frameData);
                mFrameCount++;
                // Any bytes skipped before an accepted frame are consumed with it, because the
                // position jumps to the end of the frame.
                i += frameLength;
                ((Buffer) mFrameBuffer).position(i);
            } else {
                i++;
            }
        }
    }

    private void processMpeg() {
        for (int i = 0; i + MP3_HDR_SIZE < mFrameBuffer.limit();) {
            // MPEG audio sync is 11 set bits: 0xFF followed by the top three bits of the next
            // byte.
            if ((buffer(i, 0) & 0xFF) == 0xFF && (buffer(i, 1) & 0xE0) == 0xE0) {
                // Version bits: 0 is MPEG 2.5, 2 is MPEG 2, 3 is MPEG 1, and 1 is reserved.
                int mpegVersion = (buffer(i, 1) & 0x18) >> 3;
                // Maps layer bits 3, 2 and 1 to layers 1, 2 and 3; the reserved value 0 becomes 4
                // and is rejected below.
                int mpegLayer = Math.abs(((buffer(i, 1) & 0x6) >> 1) - 4);
                int sampleRateIndex = (buffer(i, 2) & 0xC) >> 2;
                int bitRateIndex = ((buffer(i, 2) & 0xF0) >> 4);
                int paddingBit = (buffer(i, 2) & 0x2) >> 1;

                // Skips a reserved version, layer or sample rate index, the free-format bitrate
                // index 0, and the invalid index 15.
                if (mpegVersion == 1 || mpegLayer <= 0 || mpegLayer > 3 || sampleRateIndex >= 3 ||
                        bitRateIndex == 0xF || bitRateIndex == 0) {
                    i++;
                    continue;
                }

                int sampleRate = CodecData.MPEG_SAMPLE_RATES[mpegVersion][sampleRateIndex];
                int bitRate, frameLength;
                // MPEG 1 is the only odd version left and uses columns 0 to 2 by layer; MPEG 2 and
                // 2.5 use column 3 for layer 1 and column 4 for layers 2 and 3.
                if ((mpegVersion & 1) == 1) {
                    bitRate = CodecData.MPEG_BIT_RATES[bitRateIndex][mpegLayer - 1];
                } else {
                    bitRate = CodecData.MPEG_BIT_RATES[bitRateIndex][((mpegLayer & 2) >> 1) + 3];
                }
                // Layer 1 counts 4-byte slots: a bitRate of 128 at a sampleRate of 48000 gives 32
                // slots, or 128 bytes without padding.
                if (mpegLayer == 1) {
                    int slots = 12000 * bitRate / sampleRate;
                    frameLength = (slots + paddingBit) * 4;
                } else {
                    int c = 144000;
                    // Layer 3 of MPEG 2 and 2.5 carries half the samples per frame, so the factor
                    // is halved; MPEG 1 layer 3 at bitRate 128 and sampleRate 44100 gives
                    // 144000*128/44100 = 417 bytes plus padding.
                    if(mpegLayer == 3 && (mpegVersion == 0 || mpegVersion == 2)) {
                        c = 72000;
                    }
                    frameLength = c * bitRate  / sampleRate + paddingBit;
                }
                if (i + frameLength + MP3_HDR_SIZE >= mFrameBuffer.limit()) {
                    break;
                }
                //check if the next frame is valid
                if ((buffer(i + frameLength, 0) & 0xFF) != 0xFF ||
                        (buffer(i + frameLength, 1) & 0xE0) != 0xE0) {
                    i++;
                    continue;
                }

                if (!mInitialized) {
                    String.format("version=%d, layer=%d, sampleRate=%d, bitRate=%d, padding=%d, frameLength=%d",
                            mpegVersion, mpegLayer, sampleRate, bitRate, paddingBit, frameLength);
                    // Samples per frame are looked up only once, from the first accepted frame.
                    mSamplesPerFrame = CodecData.MPEG_SAMPLE_SIZES[mpegVersion][mpegLayer];
                    mInitialized = true;
                }
                ((Buffer) mFrameBuffer).position(i);
                byte[] frameData = new byte[frameLength];
                mFrameBuffer.get(frameData);
                long dts = timestamp(sampleRate);
                mAudioStream.writeMp3Frame(dts, 0, frameData);
                mFrameCount++;
                i += frameLength;
                ((Buffer) mFrameBuffer).position(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Returns byte i of the header at offset as an unsigned value, read by absolute index without
     * moving the position.
     */
    private int buffer(int offset, int i) {
        return BitStreamReader.toUnsigned(mFrameBuffer.get(offset + i));
    }

    /**
     * Gives the current frame's time in TIMESCALE units as frames written so far times samples per
     * frame, over the rate.
     */
    private long timestamp(int samplingFrequency) {
        return mFrameCount * mSamplesPerFrame * TIMESCALE / samplingFrequency;
    }

    /**
     * Sends icy-metadata: 1 so the server interleaves metadata. Basic credentials are added only
     * when both user and password are non-empty, and any exception while building or sending the
     * request closes the connection.
     */
    private void sendPlayRequest() {
        String stream = mStream;
        try {
            Append("GET /" + stream + " HTTP/1.1\r\n");
            Append("Host: " + host_ + ":" + Integer.toString(port_) + "\r\n");
            Append("icy-metadata: 1\r\n");
            if(mUser != null && mPass != null &&
                    mUser.length() > 0 && mPass.length() > 0) {
                Append("Authorization: Basic " +
                        Base64.encodeToString((mUser + ":" + mPass).getBytes("US-ASCII"),
                                Base64.NO_WRAP) + "\r\n");
            }
            Append("User-Agent: "+ConnectionManager.INSTANCE.getUserAgent()+"\r\n");
            Send("\r\n");
        } catch(Exception e) {
            close();
        }
    }

    /**
     * Passes the raw metadata bytes on, tagged with this connection's id.
     */
    private void onIcyMeta(byte[] metadata) {
        ConnectionManager.INSTANCE.onIcyMeta(connectionId_, metadata);
    }
}
