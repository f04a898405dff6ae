/*
 * Supplies a Bundle to a SavedStateRegistry, with kind choosing the source. Kinds 0 and 1 delegate
 * to the target as a ComponentActivity or FragmentManager. Any other kind reads the target as a
 * SavedStateHandleImpl. For that kind it walks the flows in field d and the providers in field b,
 * passing each key with the flow's current value or the provider's saved Bundle to a(...). It then
 * turns the LinkedHashMap a into the returned Bundle.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.internal.SavedStateHandleImpl;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SavedStateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object target;

    public SavedStateSaver(Object target,int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle saveState() {
        // Kinds 0 and 1 return at once; every other value falls through to the handle path.
        switch (this.kind) {
            case 0:
                return ComponentActivity.c((ComponentActivity) this.target);
            case 1:
                return ((FragmentManager)this.target).Y();
        }

        SavedStateHandleImpl handleImpl = (SavedStateHandleImpl) this.target;
        Iterator it;
        Map.Entry entry;
        for (it = MapsKt.d(handleImpl.d).entrySet().iterator(); it.hasNext(); handleImpl.a(((MutableStateFlow) entry.getValue()).getValue(), (String) entry.getKey())) {
            entry = (Map.Entry) it.next();
        }

        for (it = MapsKt.d(handleImpl.b).entrySet().iterator(); it.hasNext(); handleImpl.a(((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState(), (String)entry.getKey())) {
            entry = (Map.Entry) it.next();
        }

        LinkedHashMap map = handleImpl.a;
        Pair[] pairs;
        // An empty map gives a zero-length array, so bundleOf builds a Bundle with no entries.
        if (map.isEmpty()) {
            pairs = new Pair[0];
        } else {
            ArrayList list = new ArrayList(map.size());
            it = map.entrySet().iterator();
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                list.add(new Pair((String)entry.getKey(), entry.getValue()));
            }
            pairs = (Pair[]) list.toArray(new Pair[0]);
        }
        return BundleKt.bundleOf(Arrays.copyOf(pairs, pairs.length));

    }
}
