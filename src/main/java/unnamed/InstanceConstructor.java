/*
 * Adapts Gson's ObjectConstructor to a stored InstanceCreator and Type. Both kinds (Gson's two
 * ConstructorConstructor creator paths) call creator.createInstance(type). Each call returns what
 * that method returns, and nothing is cached.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

public final class InstanceConstructor implements ObjectConstructor {
    public final int kind;
    public final InstanceCreator creator;
    public final Type type;

    public InstanceConstructor(InstanceCreator instanceCreator, Type type, int kind) {
        this.kind = kind;
        this.creator = instanceCreator;
        this.type = type;
    }

    @Override
    public final Object construct() {
        switch (this.kind) {
            case 0:
                return this.creator.createInstance(this.type);
            default:
                return this.creator.createInstance(this.type);
        }
    }
}
