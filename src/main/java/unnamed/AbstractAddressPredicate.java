/*
 * Empty abstract base for predicates; subclasses supply the test method.
 */
package unnamed;

import java.util.function.Predicate;

public abstract class AbstractAddressPredicate implements Predicate {
	
}
