package com.selledex.director;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Test stand-in for the device's VPN interface: VpnService.Builder checks allowed apps against the
 * system's package service and establish() asks the system for a tun device, neither of which the
 * host has. The calls are printed, and establish() gives a file descriptor (one end of a pipe).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        System.out.println("-- VpnService.Builder.addAllowedApplication " + packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        System.out.println("-- VpnService.Builder.establish");
        return ParcelFileDescriptor.createPipe()[0];
    }
}
