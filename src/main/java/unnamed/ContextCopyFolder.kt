/*
 * Folds a coroutine context one element at a time. Copyable thread-context elements are copied, or
 * merged with the element of the same key taken from the shared referenced context; other elements
 * are added unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CopyableThreadContextElement

class ContextCopyFolder(
    val contextRef: Ref.ObjectRef<CoroutineContext>,
    val copyElements: Boolean
) : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    override fun invoke(
        folded: CoroutineContext,
        element: CoroutineContext.Element
    ): CoroutineContext {
        if (element is CopyableThreadContextElement<*>) {
            // A match means the two are merged, and its key is then removed from the reference, so
            // a later element with that key is not merged again.
            var removed = contextRef.element.get(element.key)
            if (removed == null) {
                return folded.plus(if (copyElements) element.copyForChild() else element)
            } else {
                // drop the key from the referenced context
                contextRef.element = contextRef.element.minusKey(element.key)
                @Suppress("UNCHECKED_CAST")
                return folded.plus((element as CopyableThreadContextElement<Any?>).mergeForChild(removed))
            }
        }
        return folded.plus(element)
    }
}
