package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableNetwork;
import com.google.common.graph.ImmutableValueGraph;
import com.google.common.graph.Network;
import com.google.common.graph.ValueGraph;

public final class GraphFunction implements Function {
   public final int kind;
   public final Object graph;
   public final Object node;

   public GraphFunction(int kind, Object graph, Object node) {
      super();
      this.kind = kind;
      this.graph = graph;
      this.node = node;
   }

   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      Object graph = this.graph;
      if (kind != 0) {
         return ImmutableValueGraph.a((ValueGraph)graph, this.node, input);
      } else {
         graph.getClass();
         return ImmutableNetwork.c((Network)graph, this.node, input);
      }
   }
}
