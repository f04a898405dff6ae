/* Stand-in for OkSocket's DefaultNormalReaderProtocol (library not served): a 4-byte length header, then the body. */
package com.xuhao.didi.socket.common.interfaces.default_protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DefaultNormalReaderProtocol {
    public int headerLength() {
        return 4;
    }

    public int bodyLength(byte[] header, ByteOrder order) {
        return ByteBuffer.wrap(header).order(order).getInt();
    }
}
