/*
 * Map-entry visitor that forwards each Integer key and DataSimple.PathSimple value, together with
 * the stored mode and list, to DataProcessor.addPathDetail.
 */
package unnamed;

import com.android.linkboost.multi.acc.stats.DataProcessor;
import com.android.linkboost.multi.models.DataSimple;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class DataProcessorConsumer implements BiConsumer {
    public final int mode;
    public final ArrayList paths;

    public DataProcessorConsumer(ArrayList arrayList, int mode) {
        this.mode = mode;
        this.paths = arrayList;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object value) {
        // Throws ClassCastException if the iterated entries are not Integer keys with PathSimple
        // values.
        Integer num = (Integer) obj;
        DataSimple.PathSimple pathSimple = (DataSimple.PathSimple) value;
        DataProcessor.addPathDetail(this.mode, this.paths, num, pathSimple);
    }
}
