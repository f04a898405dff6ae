/*
 * Builds an EnumDescriptor for the given serial name when invoked, sized to the serializer's array
 * a. It passes each constant's name() to h in array order.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.EnumSerializer;

public final class EnumDescriptorFactory implements Function0 {
    public final EnumSerializer serializer;
    public final String serialName;

    public EnumDescriptorFactory(EnumSerializer enumSerializer, String serialName) {
        this.serializer = enumSerializer;
        this.serialName = serialName;
    }

    @Override
    // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call builds a fresh EnumDescriptor; nothing is cached here.
        EnumDescriptor serialDescriptor = new EnumDescriptor(this.serialName, this.serializer.a.length);
        for (Enum value : this.serializer.a) {
            serialDescriptor.h(value.name());
        }
        return serialDescriptor;
    }
}
