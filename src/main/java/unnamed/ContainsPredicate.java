/*
 * Tests membership in the stored collection. Kind 0 casts the argument to Map.Entry and any other
 * kind casts it to Address before calling contains. The cast throws ClassCastException when the
 * argument is of the other type.
 */
package unnamed;

import inet.ipaddr.Address;

import java.util.Collection;
import java.util.Map;
import java.util.function.Predicate;

public final class ContainsPredicate implements Predicate {
    public final int kind;
    public final Collection items;

    public ContainsPredicate(int kind, Collection collection) {
        this.kind = kind;
        this.items = collection;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return this.items.contains((Map.Entry) obj);
            default:
                return this.items.contains((Address) obj);
        }
    }
}
