/*
 * Abstract base implementing the Kotlin Function1 interface, with no members of its own.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class FunctionBase implements Function1 {
}
