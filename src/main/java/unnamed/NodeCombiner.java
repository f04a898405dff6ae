/*
 * Merges two tree nodes by passing them to BinaryTreeNode.T along with the wrapped operator and an
 * AddressPredicate of kind 0, which accepts only nodes whose isAdded is true.
 */
package unnamed;

import inet.ipaddr.format.util.BinaryTreeNode;

import java.util.function.BinaryOperator;

public final class NodeCombiner implements BinaryOperator {
    public final BinaryOperator operator;

    public NodeCombiner(BinaryOperator binaryOperator) {
        this.operator = binaryOperator;
    }

    @Override
    public final Object apply(Object first, Object second) {
        BinaryTreeNode node = (BinaryTreeNode) first;
        BinaryTreeNode otherNode = (BinaryTreeNode) second;
        // Calling getClass only throws NullPointerException if the first node is null.
        node.getClass();
        return BinaryTreeNode.T(node, otherNode, this.operator, new AddressPredicate(0));
    }
}
