package com.dorsara.libsldp;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Reads an HTTP (or ICY) response head: status line and headers, up to the empty line. */
class HttpParser {
    private static final int MAX_HEAD = 64 * 1024;

    private boolean mComplete;
    private int mStatusCode;
    private String mStatusText = "";
    private final Map<String, String> mHeaders = new HashMap<>();

    /**
     * Parses the first len bytes. Returns the length of the head once it is complete, 0 while more
     * data is needed, -1 when it is not an HTTP response.
     */
    int parse(byte[] data, int len) {
        int end = -1;
        for (int i = 0; i + 3 < len; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                end = i;
                break;
            }
        }
        if (end < 0) {
            return len > MAX_HEAD ? -1 : 0;
        }
        String[] lines = new String(data, 0, end, StandardCharsets.ISO_8859_1).split("\r\n");
        String[] status = lines[0].split(" ", 3);
        if (status.length < 2 || !(status[0].startsWith("HTTP/") || status[0].equals("ICY"))) {
            return -1;
        }
        try {
            mStatusCode = Integer.parseInt(status[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        mStatusText = status.length > 2 ? status[2] : "";
        mHeaders.clear();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                mHeaders.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ENGLISH), lines[i].substring(colon + 1).trim());
            }
        }
        mComplete = true;
        return end + 4;
    }

    boolean getComplete() {
        return mComplete;
    }

    int getStatusCode() {
        return mStatusCode;
    }

    String getStatusText() {
        return mStatusText;
    }

    String getHeader(String name) {
        return mHeaders.get(name.toLowerCase(Locale.ENGLISH));
    }

    String getContentType() {
        String type = getHeader("content-type");
        if (type == null) {
            return "";
        }
        int semicolon = type.indexOf(';');
        return semicolon >= 0 ? type.substring(0, semicolon).trim() : type;
    }

    /** icy-metaint: bytes of audio between two metadata blocks, 0 without metadata. */
    int getMetadataInterval() {
        String value = getHeader("icy-metaint");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
