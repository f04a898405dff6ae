/*
 * A Guava Function bound to a Network that maps each input through ImmutableNetwork.b for kind 0
 * and through ImmutableNetwork.a for any other kind.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.Network;

public final class NetworkFunction implements Function {
   public final int kind;
   public final Network network;

   public NetworkFunction(Network network, int kind) {
      super();
      this.kind = kind;
      this.network = network;
   }

   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      Network network = this.network;
      if (kind != 0) {
         return ImmutableNetwork.a(network, input);
      } else {
         // getClass throws NullPointerException on a null network before the static call in the
         // kind 0 branch.
         network.getClass();
         return ImmutableNetwork.b(network, input);
      }
   }
}
