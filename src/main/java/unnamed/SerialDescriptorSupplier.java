/*
 * Computes values from a PluginGeneratedSerialDescriptor, chosen by the kind code. The first two
 * branches read the descriptor's b serializer, which may be null, and the last branch reads the
 * lazy array held in field j.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.Platform_commonKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

public final class SerialDescriptorSupplier implements Function0 {
   public final int kind;
   public final PluginGeneratedSerialDescriptor descriptor;

   public SerialDescriptorSupplier(PluginGeneratedSerialDescriptor descriptor, int kind) {
      this.kind = kind;
      this.descriptor = descriptor;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0: {
         GeneratedSerializer serializer = this.descriptor.b;
         // With no serializer, the shared PluginHelperInterfacesKt.a value is returned instead of
         // calling b().
         return serializer != null ? serializer.b() : PluginHelperInterfacesKt.a;
      }
      case 1: {
         GeneratedSerializer serializer = this.descriptor.b;
         ArrayList descriptors;
         if (serializer != null) {
            KSerializer[] children = serializer.a();
            // Sized to the child count, so one descriptor is added for each child serializer, in
            // the same order.
            descriptors = new ArrayList(children.length);

            for (KSerializer child : children) {
               descriptors.add(child.c());
            }
         } else {
            // A null list is passed to Platform_commonKt.b for the no-serializer case.
            descriptors = null;
         }

         return Platform_commonKt.b(descriptors);
      }
      default: {
         PluginGeneratedSerialDescriptor descriptor = this.descriptor;
         // Reads the Lazy in field j, which must yield a SerialDescriptor array. By the Lazy
         // contract the first read computes the array and later reads reuse it.
         return PluginGeneratedSerialDescriptorKt.a(descriptor, (SerialDescriptor[])((Lazy)descriptor.j).getValue());
      }
      }
   }
}
