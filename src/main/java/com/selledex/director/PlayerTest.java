/*
 * Public static, non-final array of six SRT stream URLs that share one host, port and stream id
 * and differ only in the channel suffix, c_1 through c_6.
 */
package com.selledex.director;

public class PlayerTest {


    public static String[] streamUrls = new String[]{
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_1",
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_2",
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_3",
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_4",
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_5",
            "srt://203.0.113.10:49002?streamid=#!::h=STREAM_ID/c_6",
    };
}
