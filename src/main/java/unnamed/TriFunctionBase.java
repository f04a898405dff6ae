/*
 * An abstract base that gives subclasses the Kotlin three-argument Function3 type and leaves
 * invoke to them.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public abstract class TriFunctionBase implements Function3
{
}
