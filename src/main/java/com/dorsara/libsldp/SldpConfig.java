/*
 * Holds player settings: source URI, ABR mode, resolution limits, preferred bitrate and a
 * millisecond offset.
 */
package com.dorsara.libsldp;

public class SldpConfig {
    public String uri;

    public boolean steady;
    public SldpPlayer.ABR_MODE abrMode = SldpPlayer.ABR_MODE.MANUAL;
    public SldpPlayer.Size resolutionLimit;
    public SldpPlayer.Size initialResolution;
    public int preferredBitrate = 65000;
    public int offsetMs;
}
