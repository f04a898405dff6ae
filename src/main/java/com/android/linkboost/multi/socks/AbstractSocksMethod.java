package com.android.linkboost.multi.socks;

/** Base of the SOCKS authentication methods: two methods are the same when their method byte is. */
public abstract class AbstractSocksMethod implements SocksMethod {
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SocksMethod && ((SocksMethod) obj).getByte() == getByte();
    }

    @Override
    public int hashCode() {
        return getByte();
    }
}
