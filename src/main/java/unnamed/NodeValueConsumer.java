/*
 * Unwraps each tree node to its key and passes that key to the delegate, so a consumer of keys can
 * be run over nodes.
 */
package unnamed;

import inet.ipaddr.format.util.BinaryTreeNode;

import java.util.function.Consumer;

public final class NodeValueConsumer implements Consumer {
    public final Consumer delegate;

    public NodeValueConsumer(Consumer consumer) {
        this.delegate = consumer;
    }

    @Override
    public final void accept(Object obj) {
        Object value = ((BinaryTreeNode) obj).getKey();
        this.delegate.accept(value);
    }
}
