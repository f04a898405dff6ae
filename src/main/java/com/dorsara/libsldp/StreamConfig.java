package com.dorsara.libsldp;

/** One stream request: the player settings joined with the address (URI, SLDP or SRT settings). */
class StreamConfig {
    String uri;
    SldpPlayer.MODE mode;
    int bufferingMs;
    int thresholdMs;
    boolean disableMediaSyncApi;
    String mediaId;

    boolean steady;
    SldpPlayer.ABR_MODE abrMode = SldpPlayer.ABR_MODE.MANUAL;
    SldpPlayer.Size resolutionLimit;
    SldpPlayer.Size initialResolution;
    int preferredBitrate;
    int offsetMs;

    SrtConfig srtConfig;

    StreamConfig(PlayerConfig playerConfig, String uri) {
        this.uri = uri;
        mode = playerConfig.mode;
        bufferingMs = playerConfig.bufferingMs;
        thresholdMs = playerConfig.thresholdMs;
        disableMediaSyncApi = playerConfig.disableMediaSyncApi;
        mediaId = playerConfig.mediaId;
    }

    StreamConfig(PlayerConfig playerConfig, SldpConfig config) {
        this(playerConfig, config.uri);
        steady = config.steady;
        abrMode = config.abrMode;
        resolutionLimit = config.resolutionLimit;
        initialResolution = config.initialResolution;
        preferredBitrate = config.preferredBitrate;
        offsetMs = config.offsetMs;
    }

    StreamConfig(PlayerConfig playerConfig, SrtConfig config) {
        this(playerConfig, "srt://" + config.host + ":" + config.port);
        srtConfig = config;
    }
}
