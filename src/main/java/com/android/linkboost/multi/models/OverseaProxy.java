/*
 * Holds read-only proxy settings decoded from JSON: an app id, a zone, and a list of modules, each
 * with a format number, a module name and a proxy white list string. zone has no getter, so code
 * outside the class cannot read it.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OverseaProxy {


    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object. The result is
     * null when module_list is absent from the JSON.
     */
    public OverseaProxy.ProxyModule[] getModuleList() {
        return moduleList;
    }

    @Expose
    @SerializedName("app_id")
    private String appId;
    @Expose
    @SerializedName("zone")
    private String zone;
    @Expose
    @SerializedName("module_list")
    private ProxyModule[] moduleList;


    public static class ProxyModule {
        public int getFormat() {
            return format;
        }

        public String getModule() {
            return module;
        }

        public String getProxyWhiteList() {
            return proxyWhiteList;
        }

        @Expose
        @SerializedName("format")
        private int format;

        @Expose
        @SerializedName("module")
        private String module;

        @Expose
        @SerializedName("proxy_white_list")
        private String proxyWhiteList;
    }
}
