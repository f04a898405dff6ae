/*
 * Abstract raw-typed Consumer base; subclasses must supply accept themselves.
 */
package unnamed;

import java.util.function.Consumer;

public abstract class ConsumerBase implements Consumer {
}
