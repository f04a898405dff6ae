/*
 * Keeps one shared map from integer ids to VoiceCtrlLayout views, created in the static
 * initializer before instance is published.
 */
package com.selledex.director.core;

import com.selledex.director.view.VoiceCtrlLayout;

import java.util.HashMap;

public class VoiceUpdateManager {
    public static final VoiceUpdateManager instance;
    public HashMap voiceLayouts;

    static {
        VoiceUpdateManager manager = new VoiceUpdateManager();
        manager.voiceLayouts = new HashMap();
        instance = manager;
    }

    public final VoiceCtrlLayout getVoiceLayout(int id) {
        // The int id is boxed as the key; an id with no entry returns null.
        return (VoiceCtrlLayout) voiceLayouts.get(id);
    }
}
