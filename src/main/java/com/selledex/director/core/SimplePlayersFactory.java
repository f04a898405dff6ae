/*
 * Turns a source-type key into a newly built IRenderPlayer, first setting the readiness or
 * autoplay fields each type starts with.
 */
package com.selledex.director.core;

import com.selledex.director.core.impl.ExoLocalPlayer;
import com.selledex.director.core.impl.LocalAudioPlayer;
import com.selledex.director.core.impl.LocalPlayer;
import com.selledex.director.core.impl.SrtPlayer;
import com.selledex.director.core.impl.UrlPlayer;

public class SimplePlayersFactory {
    /**
     * 根据ip地址类型创建player
     */
    public static IRenderPlayer create(String ipType) {
        IRenderPlayer player;
        // Keys must match exactly, including case. "srt" builds a UrlPlayer with ready false,
        // while "srt2" builds an SrtPlayer.
        switch (ipType) {
            case "srt":
                UrlPlayer urlPlayer = new UrlPlayer();
                urlPlayer.ready = false;
                player = urlPlayer;
                break;
            case "srt2":
                player = new SrtPlayer();
                break;
            case "local":
                // Both local file and audio players start with autoPlay on and sourceReady off.
                LocalPlayer localPlayer = new LocalPlayer();
                localPlayer.autoPlay = true;
                localPlayer.sourceReady = false;
                player = localPlayer;
                break;
            case "audio":
                LocalAudioPlayer localAudioPlayer = new LocalAudioPlayer();
                localAudioPlayer.autoPlay = true;
                localAudioPlayer.sourceReady = false;
                player = localAudioPlayer;
                break;
            case "exo_local":
                ExoLocalPlayer exoLocalPlayer = new ExoLocalPlayer();
                player = exoLocalPlayer;
                break;
            // Any other key throws RuntimeException; a null key throws NullPointerException,
            // because a switch on a String dereferences it.
            default:
                throw new RuntimeException("player nor found");
        }
        return player;
    }
}
