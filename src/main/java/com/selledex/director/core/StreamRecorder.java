package com.selledex.director.core;

/**
 * 推流/录像器类
 */
public class StreamRecorder {
}
