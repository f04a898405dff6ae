/*
 * Stream helpers that turn end of stream into an IOException instead of a -1 result.
 */
package com.android.linkboost.multi.socks;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static int checkEnd(int b) throws IOException {
        if (b < 0) {
            throw new IOException("End of stream");
        } else {
            return b;
        }
    }

    /**
     * Loops read() until exactly length bytes are filled, so a short stream throws rather than
     * yielding a partial array.
     */
    public static byte[] read(InputStream in, int length) throws IOException {
        byte[] b = new byte[length];

        for(int i = 0; i < length; ++i) {
            b[i] = (byte)checkEnd(in.read());
        }

        return b;
    }
}
