package com.android.linkboost.multi.vendor;

/**
 * Binding to the HarmonyOS system service that lends the cellular interface to an app
 * (HarmonyMobileNetwork). This device is no HarmonyOS device: the service is never reached,
 * so no registration succeeds and no socket is bound through it.
 */
public class HarmonyApi {
    private static volatile HarmonyApi instance;
    private HarmonyApiCallbackListener callbackListener;
    private boolean connected;

    public interface HarmonyApiCallbackListener {
        void onRegisterSuccess();

        void onIfNameAvailable(String ifname);
    }

    public static HarmonyApi getInstance() {
        if (instance == null) {
            synchronized (HarmonyApi.class) {
                if (instance == null) {
                    instance = new HarmonyApi();
                }
            }
        }
        return instance;
    }

    public void setCallbackListener(HarmonyApiCallbackListener listener) {
        this.callbackListener = listener;
    }

    public void connect() {
        connected = false;
    }

    public void disconnect() {
        connected = false;
    }

    public void register() {
        // no HarmonyOS service: onRegisterSuccess never comes
    }

    public void unregister() {
    }

    public void queryMobileIfName() {
        // no HarmonyOS service: onIfNameAvailable never comes
    }

    public boolean bindSocketToInterface(String ifName, int fd) {
        return connected;
    }
}
