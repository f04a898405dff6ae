/*
 * Gson request body carrying a serial number and a vendor string. It is filled through setters
 * after the empty constructor and has no getters, so it is only serialized.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateDeviceRequest {
    @SerializedName("sn")
    @Expose
    private String sn;

    @SerializedName("vendor")
    @Expose
    private String vendor;

    public ActivateDeviceRequest() {
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
