/*
 * Subclassing Gson's TypeToken captures the full type ArrayList<OverseaProxy>, so the element type
 * stays available at runtime despite erasure.
 */
package com.android.linkboost.multi.acc.service;

import com.android.linkboost.multi.models.OverseaProxy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MpAccVpnServiceClosure2 extends TypeToken<ArrayList<OverseaProxy>> {
    public final MpAccVpnService service;
    public MpAccVpnServiceClosure2(MpAccVpnService service) {
        this.service = service;
    }
}
