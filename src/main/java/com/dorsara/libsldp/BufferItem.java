package com.dorsara.libsldp;

/** One compressed frame held by a StreamBuffer, numbered in arrival order. */
class BufferItem {
    private final long mMessageIndex;
    private final Timestamp mTs;
    private final byte[] mData;
    private final boolean mKeyFrame;

    BufferItem(long messageIndex, Timestamp ts, byte[] data, boolean keyFrame) {
        mMessageIndex = messageIndex;
        mTs = ts;
        mData = data;
        mKeyFrame = keyFrame;
    }

    long getMessageIndex() {
        return mMessageIndex;
    }

    Timestamp ts() {
        return mTs;
    }

    byte[] getData() {
        return mData;
    }

    boolean isKeyFrame() {
        return mKeyFrame;
    }
}
