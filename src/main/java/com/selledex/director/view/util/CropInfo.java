/*
 * Where an icon picture came from: the image file and the crop rectangle taken from it, in pixels.
 */
package com.selledex.director.view.util;

public class CropInfo {
    public final String path;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public CropInfo(String path, int x, int y, int width, int height) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
