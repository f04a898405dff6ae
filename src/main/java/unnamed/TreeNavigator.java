/*
 * Implements six BinaryTreeNode steps as a BinaryOperator of (node, otherNode). Kinds 0 and 1
 * delegate to R and W, while kind 2, 3, 4 and the rest walk the tree using H, J and F, with
 * otherNode as the node at which the upward walk gives up and returns null. Kinds 3 and 4 mirror
 * each other, as do kind 2 and the default, with J and F swapped.
 */
package unnamed;

import inet.ipaddr.format.util.BinaryTreeNode;

import java.util.function.BinaryOperator;

public final class TreeNavigator implements BinaryOperator {
    public final int kind;

    public TreeNavigator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object first, Object second) {
        int kind = this.kind;
        BinaryTreeNode node = (BinaryTreeNode) first;
        BinaryTreeNode otherNode = (BinaryTreeNode) second;
        // Cases 2 to 4 and the default step to a neighbouring node of the tree and stop at otherNode.
        switch (kind) {
            case 0:
                return node.R(otherNode);
            case 1:
                return node.W(otherNode);
            case 2: {
                // Case 2 takes one H step. If there is no result, or it is otherNode, the answer
                // is null; if node is that result's J, the result itself is returned.
                BinaryTreeNode result = node.H();
                if (result == null || result == otherNode) {
                    return null;
                }
                if (result.J() == node) {
                    return result;
                }
                // Otherwise the walk descends from the result's J, repeatedly taking F, else J,
                // and stops at a node with neither. Example: H gives P, P.J() is S, S has no F and
                // its J is T, and T has neither, so T is returned.
                BinaryTreeNode sibling = result.J();
                if (sibling != null) {
                    result = sibling;
                    while (true) {
                        BinaryTreeNode child = result.F();
                        if (child != null) {
                            result = child;
                        } else {
                            BinaryTreeNode alternative = result.J();
                            if (alternative == null) {
                                return result;
                            }
                            result = alternative;
                        }
                    }
                }
                // This is reached only when result.J() is null, so the node from the H step is
                // returned.
                return result;
            }
            case 3: {
                // Case 3 tries J, then F, and returns the first one present.
                BinaryTreeNode next = node.J();
                if (next == null) {
                    next = node.F();
                }
                if (next != null) {
                    return next;
                }
                BinaryTreeNode parent = node.H();
                BinaryTreeNode previous = node;
                node = parent;
                // If the node has neither, the walk climbs through H; at each node reached from
                // its J side, that node's F is the answer if present. Example: node has no J or F,
                // P is node.H(), P.J() is node and P.F() is Q, so Q is returned.
                while (node != null) {
                    if (node == otherNode) {
                        return null;
                    }
                    if (previous == node.J()) {
                        BinaryTreeNode sibling = node.F();
                        if (sibling != null) {
                            return sibling;
                        }
                    }
                    previous = node;
                    node = node.H();
                }
                // node is null here, so running off the top without meeting otherNode also returns
                // null.
                return node;
            }
            case 4: {
                // Case 4 is case 3 with F tried before J, and its climb looks for the J of a node
                // reached from its F side.
                BinaryTreeNode next = node.F();
                if (next == null) {
                    next = node.J();
                }
                if (next != null) {
                    return next;
                }
                BinaryTreeNode parent = node.H();
                BinaryTreeNode previous = node;
                node = parent;
                while (node != null) {
                    if (node == otherNode) {
                        return null;
                    }
                    if (previous == node.F()) {
                        BinaryTreeNode sibling = node.J();
                        if (sibling != null) {
                            return sibling;
                        }
                    }
                    previous = node;
                    node = node.H();
                }
                return node;
            }
            default: {
                // The default mirrors case 2: if node is the F of the result of the H step, that
                // result is returned; otherwise the descent starts at F and prefers J at each
                // step.
                BinaryTreeNode result = node.H();
                if (result == null || result == otherNode) {
                    return null;
                }
                if (result.F() == node) {
                    return result;
                }
                BinaryTreeNode sibling = result.F();
                if (sibling != null) {
                    result = sibling;
                    while (true) {
                        BinaryTreeNode child = result.J();
                        if (child != null) {
                            result = child;
                        } else {
                            BinaryTreeNode alternative = result.F();
                            if (alternative == null) {
                                return result;
                            }
                            result = alternative;
                        }
                    }
                }
                return result;
            }
        }
    }
}
