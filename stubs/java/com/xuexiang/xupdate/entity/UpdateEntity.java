/* Stand-in for XUpdate's UpdateEntity (library not served): the version an update address offers. */
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String downloadUrl;
    public long size;
}
