/*
 * Turns a VideoConfig, given through setConfig beforehand, into a configured VideoEncoder. build
 * returns null when no config or no videoSize is set, or when createVideoEncoder yields null.
 * Otherwise the config's frame rate, bitrate, bitrate mode, key frame interval, profile and
 * timestamp flag are copied in through setters.
 */
package com.dorsara.libstream;

class VideoEncoderBuilder {
    private static final String TAG = "VideoEncoderBuilder";
    private VideoConfig mConfig;

    public VideoEncoderBuilder() {}

    public VideoEncoder build() {
        if (null == mConfig) {
            return null;
        }
        final Streamer.Size vSize = mConfig.videoSize;
        if (vSize == null) {
            return null;
        }
        VideoEncoder videoEncoder = VideoEncoder.createVideoEncoder(mConfig.type, vSize);
        if (null != videoEncoder) {
            videoEncoder.setFrameRate(mConfig.fps);
            videoEncoder.setBitRate(mConfig.bitRate);

            videoEncoder.setBitRateMode(mConfig.bitRateMode);
            videoEncoder.setKeyFrameInterval(mConfig.keyFrameInterval);
            videoEncoder.setProfile(mConfig.profileLevel);

            videoEncoder.setDiscardCameraTimestamp(mConfig.discardCameraTimestamp);
        }
        return videoEncoder;
    }

    public void setConfig(VideoConfig config) {
        mConfig = config;
    }
}
