/*
 * A MetadataOutput that ignores every Metadata passed to onMetadata, storing and forwarding
 * nothing.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public final class MetadataForwarder implements MetadataOutput {
   @Override
   public final void onMetadata(Metadata metadata) {
   }
}
