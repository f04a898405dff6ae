/*
 * A Guava Function tied to a graph and a fixed node, with the graph's role chosen by kind. Kind 0
 * treats the graph as a Network and maps an edge to its endpoint opposite the stored node. Any
 * other kind treats it as a ValueGraph and maps an input node to the value of its edge from the
 * stored node.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.Network;
import com.google.common.graph.ValueGraph;

import java.util.Objects;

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
         // Using null as the default and then requireNonNull makes a missing edge throw
         // NullPointerException instead of returning null.
         return Objects.requireNonNull(((ValueGraph)graph).edgeValueOrDefault(this.node, input, null));
      } else {
         // getClass throws NullPointerException early if the graph is null, before incidentNodes
         // is called.
         graph.getClass();
         return ((Network)graph).incidentNodes(input).adjacentNode(this.node);
      }
   }
}
