/*
 * Finds a local IPv4 address as a dotted string, returning an empty string when none is found or
 * an error occurs. getIpv4Address scans a list of LinkAddress objects. getMobileSrcIpv4 scans
 * network interfaces whose display names start with ccmni or rmnet and returns the first
 * non-loopback IPv4 address, in enumeration order.
 */
package com.android.linkboost.multi.util;

import android.net.LinkAddress;

import com.android.linkboost.multi.log.MpAccLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class IpUtil {
    //获取v4 by LinkAddr
    public static String getIpv4Address(List addrs) {
        try {
            for (Object address : addrs) {
                LinkAddress addr = (LinkAddress) address;
                if (!addr.getAddress().isLoopbackAddress() && addr.getAddress() instanceof Inet4Address) {
                    return addr.getAddress().getHostAddress();
                }
            }
        } catch (Exception ignored) {
            //ignored
        }
        return "";
    }

    public static String getMobileSrcIpv4() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en == null) {
                MpAccLog.e("IpUtil", "getSrcIpv4: Enumeration is null");
                return "";
            }
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (intf != null && intf.getDisplayName() != null &&
                        (intf.getDisplayName().startsWith("ccmni")
                                || intf.getDisplayName().startsWith("rmnet"))) {
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    // An interface without an address enumeration is logged and skipped, and the
                    // scan moves on to the next interface.
                    if (enumIpAddr == null) {
                        MpAccLog.e("IpUtil", "getSrcIpv4: InetAddress is null");
                        continue;
                    }
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            MpAccLog.i("IpUtil", "getMobileSrcIpv4: " + inetAddress.getHostAddress());
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MpAccLog.e("IpUtil", "getSrcIpv4: " + e);
        }
        return "";
    }
}
