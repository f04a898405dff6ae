/*
 * Gson body carrying one integer, serialized under the key "Priority" and set only through its
 * setter.
 */
package com.android.linkboost.multi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AggregatedIfaces {
    @SerializedName("Priority")
    @Expose
    int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
