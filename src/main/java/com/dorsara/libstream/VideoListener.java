// The video side of the stream: frames in the MediaStream are access units kept without their
// leading separator (StreamerSurface.onSample strips it), so they begin with the NAL header. (The
// camera listeners that extend it in the library stay out of the build.)
package com.dorsara.libstream;

abstract class VideoListener {
    static final byte[] NAL_SEPARATOR = {0, 0, 0, 1};

    // A camera's frame size and the scales VideoLetterboxCalc works out for fitting it to the screen.
    static class FlipCameraInfo {
        Streamer.Size videoSize;
        float scale;
        float scaleLetterbox;
        float scaleLandscapePillarbox;
        float scaleLandscapeLetterbox;
        float scaleHorizon;
    }
}
