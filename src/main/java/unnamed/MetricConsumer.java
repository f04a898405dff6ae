/*
 * Adapts MetricService to a BiConsumer of an Integer id and a Metric, with the context fixed at
 * construction. Kind 0 detaches the metric, and any other kind attaches it.
 */
package unnamed;

import android.content.Context;

import com.android.linkboost.multi.metric.Metric;
import com.android.linkboost.multi.metric.impl.MetricService;

import java.util.function.BiConsumer;

public final class MetricConsumer implements BiConsumer {
    public final int kind;
    public final Context context;

    public MetricConsumer(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void accept(Object first, Object second) {
        int kind = this.kind;
        // Arguments of other types throw ClassCastException here, before MetricService is called.
        Integer id = (Integer) first;
        Metric metric = (Metric) second;
        switch (kind) {
            case 0:
                MetricService.detachMetric(this.context, id, metric);
                return;
            default:
                MetricService.attachMetric(this.context, id, metric);
                return;
        }
    }
}
