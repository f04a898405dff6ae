/*
 * Takes a running count and one coroutine context element, and compares the element with the entry
 * for the same key in the SafeCollector's collectContext. A non-Job element must be the very same
 * instance, or the count becomes Integer.MIN_VALUE. A Job is first walked up through scope
 * coroutines; unless that lands on the collector's job, an IllegalStateException reports a
 * concurrent emission.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class FlowInvariantChecker implements Function2 {
    public final SafeCollector collector;

    public FlowInvariantChecker(SafeCollector collector){
        this.collector = collector;
    }

    @Override
    // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = ((Integer) obj).intValue();
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        CoroutineContext.Key<?> key = element.getKey();
        CoroutineContext.Element collectElement = this.collector.collectContext.get(key);
        // Example: emitting from a coroutine started by launch inside the collector's job reaches
        // a non-scope job at once, so the loop stops there and the check below throws.
        if (key == Job.Key) {
            Job job = (Job) collectElement;
            Job job2 = (Job) element;
            // Walk up through scope coroutines until the collector's job or a non-scope job is reached
            while (true) {
                if (job2 != null && job2 != job && (job2 instanceof ScopeCoroutine)) {
                    job2 = ((ScopeCoroutine) job2).getParent();
                } else {
                    break;
                }
            }
            if (job2 != job) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job2 + ", expected child of " + job + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // A matching null job leaves the count unchanged, whereas every other match adds one.
            if (job != null) {
                return i + 1;
            }
            return i;
        } else if (element != collectElement) {
            // MIN_VALUE marks a mismatch; adding later matches keeps it far below any real count.
            return Integer.MIN_VALUE;
        } else {
            return i + 1;
        }
    }
}
