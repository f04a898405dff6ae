/*
 * Keeps a fixed ring of audio and video frames addressed by an ever-growing index: a frame sits in
 * slot index % bufferSize, and its decode timestamp is set to that index. Producers call write,
 * which may move a late frame back into presentation order. Each consumer calls read with its own
 * index and is jumped ahead when it falls too far behind. Write and read share the latest audio,
 * video and key-frame indices and the highest indices already read, and these bound how far back
 * write may reorder.
 */
package com.dorsara.libstream;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MediaStream {

    private static final String TAG = "StreamBuffer";

    public static class CodecParams {
        String mimeType;
        byte[] codecData0;
        byte[] codecData1;
        byte[] codecData2;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CodecParams that = (CodecParams) o;
            // mimeType must be non-null on the receiver, since it is dereferenced directly; the
            // arrays compare by content.
            return mimeType.equals(that.mimeType) &&
                    Arrays.equals(codecData0, that.codecData0) &&
                    Arrays.equals(codecData1, that.codecData1) &&
                    Arrays.equals(codecData2, that.codecData2);
        }
    }

    public static class AudioParams {
        byte[] data;
        int objectType;
        int sampleRate;
        int frequencyIndex;
        int channelCount;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AudioParams that = (AudioParams) o;
            // Only the raw bytes count, since setAdtsHeader derives the other fields from them.
            return Arrays.equals(data, that.data);
        }
    }

    private static int toUnsigned(byte sb) {
        return sb & 0xff;
    }

    private volatile AudioParams adtsHeader;
    /**
     * Codes 1 to 6 map to themselves; any other code makes setAdtsHeader ignore the header.
     */
    private static final Map<Integer, Integer> audioObjectTypes = buildAudioObjectTypes();
    private static Map<Integer, Integer> buildAudioObjectTypes() {
        Map<Integer, Integer> result = new HashMap<>();
        result.put(1, 1);
        result.put(2, 2);
        result.put(3, 3);
        result.put(4, 4);
        result.put(5, 5);
        result.put(6, 6);
        return Collections.unmodifiableMap(result);
    }

    // AAC sampling frequency index -> sample rate
    private static final Map<Integer, Integer> sampleRates = buildSampleRates();
    private static Map<Integer, Integer> buildSampleRates() {
        Map<Integer, Integer> result = new HashMap<>();
        result.put(0, 96000);
        result.put(1, 88200);
        result.put(2, 64000);
        result.put(3, 48000);
        result.put(4, 44100);
        result.put(5, 32000);
        result.put(6, 24000);
        result.put(7, 22050);
        result.put(8, 16000);
        result.put(9, 12000);
        result.put(10, 11025);
        result.put(11, 8000);
        result.put(12, 7350);
        return Collections.unmodifiableMap(result);
    }

    /**
     * Next slot to fill. It only increases, even when write places a frame at an earlier index.
     */
    protected long writeIndex = 0;

    protected Frame frames[];
    protected int bufferSize;
    private volatile CodecParams config;
    /**
     * Highest indices handed to readers, per media type; write never moves a frame at or below
     * them.
     */
    private long lastAudioIndex;
    private long lastAudioReadIndex;
    private long lastVideoIndex;
    private long lastVideoReadIndex;
    private long lastKeyFrameIndex;
    /**
     * Zero disables reordering and skipping, and read then uses a window of bufferSize - 1.
     */
    private long maxLatency;

    // stats
    private final int limit = 10;
    private int warmupCount = limit;
    private long avgInterval = 0;
    private long lastTimestamp = -1;
    private volatile double packetRate = -1;

    /**
     * True only when a latency window is set, config and ADTS header are known, the index is
     * within maxLatency of the write end, and that index is the newest audio or video one. This
     * keeps back a slot that a late write could still shift.
     */
    private boolean shouldSkip(long writeIndex) {
        if (maxLatency == 0) {
            return false;
        }
        if (adtsHeader == null || config == null) {
            return false;
        }
        if (this.writeIndex - writeIndex >= maxLatency) {
            return false;
        }
        return writeIndex == lastAudioIndex || writeIndex == lastVideoIndex;
    }

    public double getPacketRate() {
        return packetRate;
    }

    public CodecParams getConfig() {
        return config;
    }

    public AudioParams getAdtsHeader() {
        return adtsHeader;
    }

    public MediaStream(int bufferSize) {
        this.bufferSize = bufferSize;
        frames = new Frame[bufferSize];
        lastAudioIndex = 0;
        lastAudioReadIndex = 0;
        lastVideoIndex = 0;
        lastVideoReadIndex = 0;
        lastKeyFrameIndex = -1;
        maxLatency = 0;
    }

    /**
     * After ten warm-up gaps, avgInterval becomes a decaying sum: each step drops a tenth of it
     * (integer division) and adds the new gap. Steady gaps of 33 keep it at 330, so packetRate =
     * 10000.0 / 330 ≈ 30.3. A repeated or earlier timestamp adds nothing but still becomes
     * lastTimestamp.
     */
    private void updateRate(long timestamp) {
        if (lastTimestamp != -1 && timestamp > lastTimestamp) {
            if (warmupCount > 0) {
                warmupCount--;
            } else {
                avgInterval -= avgInterval / limit;
            }
            avgInterval += timestamp - lastTimestamp;
            if (warmupCount == 0) {
                packetRate = 10000.0 / avgInterval;
            }
        }
        lastTimestamp = timestamp;
    }

    public void setMaxLatency(long maxLatency) {
        this.maxLatency = maxLatency;
    }

    public synchronized void write(Frame frame) {
        if (frame == null) {
            return;
        }
        long writeIndex = this.writeIndex;

        // Reordering needs a latency window, at least one earlier frame, and a new presentation
        // time earlier than the last one written.
        if (maxLatency > 0 && writeIndex > 0) {
            long offset = frames[(int) ((writeIndex - 1) % bufferSize)].getPresentationTime();
            if (offset > frame.getPresentationTime()) {
                long putIndex = findInsertIndex(frame);
                // Example: times 0, 10, 20, 30 and 40 at indices 0 to 4 and a new time of 25 give
                // putIndex 3. Frames 4 and 3 move to slots 5 and 4, and the new frame takes slot
                // 3, provided readers have not passed index 3.
                if (writeIndex - putIndex < maxLatency
                        && putIndex > lastAudioReadIndex
                        && putIndex > lastVideoReadIndex) {
                    // shift
                    for (long i = this.writeIndex - 1; i >= putIndex; i--) {
                        Frame old = frames[(int) (i % bufferSize)];
                        // The decode timestamp is the index, so a frame moved up one slot has it
                        // raised by one.
                        long newTimestamp = old.getDecodeTimestamp() + 1;
                        old.setDecodeTimestamp(newTimestamp);
                        frames[(int) ((i + 1) % bufferSize)] = old;

                        if (old.getType() == Frame.MediaType.AUDIO) {
                            if (lastAudioIndex < newTimestamp) {
                                lastAudioIndex = newTimestamp;
                            }
                        }

                        if (old.getType() == Frame.MediaType.VIDEO) {
                            if (lastVideoIndex < newTimestamp) {
                                lastVideoIndex = newTimestamp;
                            }
                        }

                        if (old.getType() == Frame.MediaType.VIDEO) {
                            if (old.isKeyFrame()) {
                                if (lastKeyFrameIndex < newTimestamp) {
                                    lastKeyFrameIndex = newTimestamp;
                                }
                            }
                        }
                    }
                    writeIndex = putIndex;
                }
            }
        }

        // The count grows by one either way, since a shift also fills one new slot at the end.
        put(frame, writeIndex);
        this.writeIndex++;

        switch (frame.getType()) {
            case AUDIO:
                lastAudioIndex = writeIndex;
                break;
            case VIDEO:
                lastVideoIndex = writeIndex;
                if (frame.isKeyFrame()) {
                    lastKeyFrameIndex = writeIndex;
                }
                break;
        }

        if (lastKeyFrameIndex >= 0 && this.writeIndex - lastKeyFrameIndex < bufferSize) {
            Frame keyFrame = frames[(int) (lastKeyFrameIndex % bufferSize)];
            if (keyFrame != null) {
                if (keyFrame.getType() == Frame.MediaType.VIDEO) {
                    if (keyFrame.isKeyFrame()) {
                    }
                }
            }
        }

        if (lastVideoIndex > 0) {
            Frame frameX = frames[(int) (lastVideoIndex % bufferSize)];
            if (frameX != null) {
                if (frameX.getType() == Frame.MediaType.VIDEO) {
                }
            }
        }

        if (lastAudioIndex > 0) {
            Frame frameX = frames[(int) (lastAudioIndex % bufferSize)];
            if (frameX != null) {
                if (frameX.getType() == Frame.MediaType.VIDEO) {
                }
            }
        }
    }

    /**
     * A readIndex of 0 asks for a start point: the newest frame before config is set, and the last
     * key frame after. It returns null when that point is unknown or outside the window. A reader
     * too far behind is moved forward: with bufferSize 100 and no latency the window is 99, so
     * readIndex 120 at writeIndex 250 becomes 151.
     */
    public synchronized Frame read(long readIndex) {
        long maxIndex = maxLatency > 0 ? maxLatency : bufferSize - 1;
        if (readIndex == 0) {
            if (config == null) {
                readIndex = writeIndex - 1;
            } else {
                readIndex = lastKeyFrameIndex;
            }
            if (readIndex < 0 || readIndex <= writeIndex - maxIndex) {
                return null;
            }
        } else if (writeIndex - readIndex >= maxIndex) {
            readIndex = writeIndex - maxIndex;
        }

        if (readIndex >= writeIndex || shouldSkip(readIndex)) {
            return null;
        }

        Frame frame = frames[(int) (readIndex % bufferSize)];
        if (frame == null) {
            return null;
        }
        switch (frame.getType()) {
            case AUDIO:
                // Write checks these maxima before reordering, so once a slot has been read it
                // stays in place.
                lastAudioReadIndex = Math.max(lastAudioReadIndex, frame.getDecodeTimestamp());
                break;
            case VIDEO:
                lastVideoReadIndex = Math.max(lastVideoReadIndex, frame.getDecodeTimestamp());
                break;
        }

        return frame;
    }

    /**
     * Overwrites the slot without moving writeIndex, and feeds video presentation time / 1000 into
     * updateRate.
     */
    public void put(Frame frame, long putIndex) {
        if (frame == null) {
            return;
        }
        if (frame.getType() == Frame.MediaType.VIDEO) {
            updateRate(frame.getPresentationTime() / 1000);
        }

        frame.setDecodeTimestamp(putIndex);
        frames[(int) (putIndex % bufferSize)] = frame;
    }

    /**
     * Scans the newest bufferSize - 1 frames backwards and returns the index just after the first
     * one with an earlier presentation time, or start when none is earlier.
     */
    private long findInsertIndex(Frame frame) {
        long start = Math.max(0, writeIndex - bufferSize + 1);
        long timestamp = frame.getPresentationTime();
        for (long i = writeIndex; i > start; i--) {
            Frame old = frames[(int) ((i - 1) % bufferSize)];
            if (old.getPresentationTime() < timestamp) {
                return i;
            }
        }
        return start;
    }

    public void setConfig(CodecParams config) {
        this.config = config;
    }

    /**
     * The top five bits of byte 0 give the object type, its low three bits plus the top bit of
     * byte 1 give the frequency index, and bits 6 to 3 of byte 1 give the channel count. For
     * example, bytes 0x12 0x10 give type 2, index 4 (44100) and 2 channels. Short data, an unknown
     * type or index, or a channel count outside 1 to 8 leaves the stored header unchanged.
     */
    public void setAdtsHeader(AudioParams adts) {
        if (adts.data.length < 2) {
            return;
        }
        int objectType = (toUnsigned(adts.data[0]) & 0xF8) >> 3;
        Integer objectTypeInt = audioObjectTypes.get(objectType);
        if (objectTypeInt == null) {
            return;
        }
        int xx = ((toUnsigned(adts.data[0]) & 0x7) << 1) | ((toUnsigned(adts.data[1]) & 0x80) >> 7);
        Integer sampleRate = sampleRates.get(xx);
        if (sampleRate == null) {
            return;
        }
        int channelCount = (toUnsigned(adts.data[1]) & 0x78) >> 3;
        if (channelCount < 1 || channelCount > 8) {
            return;
        }
        adts.objectType = objectTypeInt;
        adts.frequencyIndex = xx;
        adts.sampleRate = sampleRate;
        adts.channelCount = channelCount;
        // The derived fields are set before this volatile write, so callers of getAdtsHeader see
        // them filled.
        adtsHeader = adts;
        String.format("aac objectType=%d sampleRate=%d frequencyIndex=%d channelCount=%d",
                adts.objectType, adts.sampleRate, adts.frequencyIndex, adts.channelCount);
    }
}
