/*
 * Pairs an index with a presentation time in milliseconds.
 */
package com.dorsara.libsldp;

class RenderItem {
    int index;
    long presentationTimeMs;
}
