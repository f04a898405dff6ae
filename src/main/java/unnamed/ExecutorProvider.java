/*
 * Returns a new object on each invoke, chosen by the kind code set at construction: kind 0 a
 * CharDirectionality lookup map, kind 1 a serial descriptor for kotlin.Unit, and kinds 2 to 4 or
 * any other value a thread executor. Nothing is cached or shared between calls.
 */
package unnamed;

import com.selledex.director.common.ThreadManagerCreateThreadFactoryClosure;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;
import kotlin.text.StringsKt;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.ObjectSerializer;

public final class ExecutorProvider implements Function0 {
   public final int kind;

   public ExecutorProvider(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0: {
         EnumEntries entries = CharDirectionality.getEntries();
         int expected = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
         // Capacity is at least 16; an estimate of 5 gives 16, and one of 40 gives 40.
         int capacity = expected < 16 ? 16 : expected;
         Map map = new LinkedHashMap(capacity);

         for (Object entry : (AbstractList)entries) {
            // A repeated key a keeps the later entry but stays at its first insertion position.
            map.put(((CharDirectionality)entry).getValue(), entry);
         }

         return map;
      }
      case 1: {
         SerialDescriptor[] typeParameters = new SerialDescriptor[0];
         if (StringsKt.isBlank("kotlin.Unit")) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
         } else {
            StructureKind.CLASS classKind = StructureKind.CLASS.INSTANCE;
            StructureKind.OBJECT objectKind = StructureKind.OBJECT.INSTANCE;
            // Rejects the CLASS kind; the kind used here is always the OBJECT instance.
            if (objectKind.equals(classKind)) {
               throw new IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
            } else {
               ClassSerialDescriptorBuilder builder = new ClassSerialDescriptorBuilder("kotlin.Unit");
               // The element count comes from a builder that receives no elements here, and the
               // type parameter array is empty.
               return new SerialDescriptorImpl("kotlin.Unit", objectKind, builder.getElementNames$kotlinx_serialization_core().size(), ArraysKt.toList(typeParameters), builder);
            }
         }
      }
      case 2:
         // With 8 processors this gives 8 core and 16 max threads. Extra threads start only when
         // the 128-slot queue is full, and idle ones end after 60 seconds. With all 16 busy and
         // the queue full, CallerRunsPolicy runs the task on the submitting thread.
         return new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors() * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(128), new ThreadManagerCreateThreadFactoryClosure("CPU-Task"), new ThreadPoolExecutor.CallerRunsPolicy());
      case 3:
         // Fixed sizes of 4 core threads, 16 max and a 256-slot queue, with the same overflow rule
         // as the CPU pool.
         return new ThreadPoolExecutor(4, 16, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(256), new ThreadManagerCreateThreadFactoryClosure("IO-Task"), new ThreadPoolExecutor.CallerRunsPolicy());
      case 4:
         return Executors.newSingleThreadExecutor(new ThreadManagerCreateThreadFactoryClosure("Single-Task"));
      default:
         return new ScheduledThreadPoolExecutor(2, new ThreadManagerCreateThreadFactoryClosure("Scheduled-Task"));
      }
   }

   public ExecutorProvider(ObjectSerializer serializer) {
      // The serializer is ignored, and kind is always 1.
      this.kind = 1;
   }
}
