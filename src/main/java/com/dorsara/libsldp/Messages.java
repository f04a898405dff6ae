/*
 * Fixed error texts; Player sends the audio-header text with a failure when audio codec data is
 * missing.
 */
package com.dorsara.libsldp;

abstract class Messages {
    static final String err_null_surface = "Passed null surface, but requested video playback";
    static final String err_after_release = "After release(), player is no longer available";
    static final String err_parse_audio_header = "Can't parse audio sequence header";

    public Messages() {}
}
