// Where the encoders hand their output: the connections and the MP4 recorder.
package com.dorsara.libstream;

import android.media.MediaFormat;

interface EncodedSink {
    void onFormat(boolean video, MediaFormat format);

    void onSample(boolean video, byte[] data, long ptsUs, boolean keyFrame);
}
