package com.android.linkboost.multi;

import android.os.Parcel;
import android.os.Parcelable;

/** Optional escape rules of a measure (MeasureConfig): each set rule overrides the stored thresholds. */
public class AdditionalOptions implements Parcelable {
    private PacketLossEscape packetLossEscape;
    private RttExceptionEscape rttExceptionEscape;
    private MaxRttEscape maxRttEscape;
    private StopAccRemind stopAccRemind;

    public AdditionalOptions() {
    }

    public PacketLossEscape getPacketLossEscape() { return packetLossEscape; }
    public AdditionalOptions setPacketLossEscape(PacketLossEscape v) { packetLossEscape = v; return this; }
    public RttExceptionEscape getRttExceptionEscape() { return rttExceptionEscape; }
    public AdditionalOptions setRttExceptionEscape(RttExceptionEscape v) { rttExceptionEscape = v; return this; }
    public MaxRttEscape getMaxRttEscape() { return maxRttEscape; }
    public AdditionalOptions setMaxRttEscape(MaxRttEscape v) { maxRttEscape = v; return this; }
    public StopAccRemind getStopAccRemind() { return stopAccRemind; }
    public AdditionalOptions setStopAccRemind(StopAccRemind v) { stopAccRemind = v; return this; }

    public static class PacketLossEscape {
        public int packetLossCount;
        public int getPacketLossCount() { return packetLossCount; }
    }

    public static class RttExceptionEscape {
        public int detectWindowTime;
        public int rttDiffThreshold;
        public int accBenchmarkRtt;
        public int getDetectWindowTime() { return detectWindowTime; }
        public int getRttDiffThreshold() { return rttDiffThreshold; }
        public int getAccBenchmarkRtt() { return accBenchmarkRtt; }
    }

    public static class MaxRttEscape {
        public int rttThreshold;
        public int maxRttCount;
        public int getRttThreshold() { return rttThreshold; }
        public int getMaxRttCount() { return maxRttCount; }
    }

    public static class StopAccRemind {
        public int detectWindowTime;
        public int rttDiffRate;
        public int jitterRate;
        public int getDetectWindowTime() { return detectWindowTime; }
        public int getRttDiffRate() { return rttDiffRate; }
        public int getJitterRate() { return jitterRate; }
    }

    protected AdditionalOptions(Parcel in) {
        if (in.readInt() == 1) {
            packetLossEscape = new PacketLossEscape();
            packetLossEscape.packetLossCount = in.readInt();
        }
        if (in.readInt() == 1) {
            rttExceptionEscape = new RttExceptionEscape();
            rttExceptionEscape.detectWindowTime = in.readInt();
            rttExceptionEscape.rttDiffThreshold = in.readInt();
            rttExceptionEscape.accBenchmarkRtt = in.readInt();
        }
        if (in.readInt() == 1) {
            maxRttEscape = new MaxRttEscape();
            maxRttEscape.rttThreshold = in.readInt();
            maxRttEscape.maxRttCount = in.readInt();
        }
        if (in.readInt() == 1) {
            stopAccRemind = new StopAccRemind();
            stopAccRemind.detectWindowTime = in.readInt();
            stopAccRemind.rttDiffRate = in.readInt();
            stopAccRemind.jitterRate = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packetLossEscape != null ? 1 : 0);
        if (packetLossEscape != null) {
            dest.writeInt(packetLossEscape.packetLossCount);
        }
        dest.writeInt(rttExceptionEscape != null ? 1 : 0);
        if (rttExceptionEscape != null) {
            dest.writeInt(rttExceptionEscape.detectWindowTime);
            dest.writeInt(rttExceptionEscape.rttDiffThreshold);
            dest.writeInt(rttExceptionEscape.accBenchmarkRtt);
        }
        dest.writeInt(maxRttEscape != null ? 1 : 0);
        if (maxRttEscape != null) {
            dest.writeInt(maxRttEscape.rttThreshold);
            dest.writeInt(maxRttEscape.maxRttCount);
        }
        dest.writeInt(stopAccRemind != null ? 1 : 0);
        if (stopAccRemind != null) {
            dest.writeInt(stopAccRemind.detectWindowTime);
            dest.writeInt(stopAccRemind.rttDiffRate);
            dest.writeInt(stopAccRemind.jitterRate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdditionalOptions> CREATOR = new Creator<AdditionalOptions>() {
        @Override
        public AdditionalOptions createFromParcel(Parcel in) {
            return new AdditionalOptions(in);
        }

        @Override
        public AdditionalOptions[] newArray(int size) {
            return new AdditionalOptions[size];
        }
    };
}
