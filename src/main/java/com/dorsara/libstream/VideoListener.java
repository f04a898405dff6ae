// The video side of the stream: frames in the MediaStream are Annex-B access units that begin with
// this separator. (The camera listeners that extend it in the library stay out of the build.)
package com.dorsara.libstream;

abstract class VideoListener {
    static final byte[] NAL_SEPARATOR = {0, 0, 0, 1};
}
