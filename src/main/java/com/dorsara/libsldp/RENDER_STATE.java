package com.dorsara.libsldp;

/** State of an audio or video renderer thread, reported to its RendererListener. */
enum RENDER_STATE {
    INITIALIZED,
    STARTED,
    FAILED
}
