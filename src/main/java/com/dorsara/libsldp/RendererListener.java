package com.dorsara.libsldp;

import android.os.Handler;

/** Receives renderer state changes on the handler it gives. */
interface RendererListener {
    Handler getHandler();

    void onVideoRenderStateChanged(RENDER_STATE state);

    void onAudioRenderStateChanged(RENDER_STATE state);
}
