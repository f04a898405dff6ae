/*
 * Mutable static video defaults: videoBitrate is 1,500,000, and the MIME type is H.264
 * (video/avc).
 */
package com.selledex.director.common;

public class Settings {

    public static int videoBitrate = 1500 * 1000;
    public static String videoMimeType = "video/avc";


}
