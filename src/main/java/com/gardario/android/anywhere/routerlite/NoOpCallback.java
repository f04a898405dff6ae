/*
 * Listener implementation that adds no members or behaviour of its own.
 */
package com.gardario.android.anywhere.routerlite;

import vpn.network.Listener;

public class NoOpCallback implements Listener {
    public NoOpCallback() {
    }
}
