package com.android.linkboost.multi.util;

import android.os.Bundle;

import org.json.JSONObject;

/** Number and config formatting for the native core. */
public class NumUtil {
    // a ratio rounded to four places
    public static float toFloat(float value) {
        return Math.round(value * 10000f) / 10000f;
    }

    // the extend config handed to the core as a JSON object of the bundle's values
    public static String bundleToString(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json.toString();
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Exception ignored) {
            }
        }
        return json.toString();
    }
}
