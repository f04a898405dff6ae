/*
 * One entry of the media file selector's listing: a file or folder with its path, name, MIME type
 * ("directory" for folders), size and modification time.
 */
package com.selledex.director.model;

public class MediaFile {
    private final String path;
    private final String name;
    private final String type;
    private final long size;
    private final long lastModified;
    private final boolean directory;

    public MediaFile(String path, String name, String type, long size, long lastModified, boolean directory) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
        this.lastModified = lastModified;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isImage() {
        return type != null && type.startsWith("image/");
    }

    public boolean isVideo() {
        return type != null && type.startsWith("video/");
    }
}
