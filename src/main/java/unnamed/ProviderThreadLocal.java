/*
 * A thread-local whose first get on each thread calls source.get once and keeps that result for
 * that thread.
 */
package unnamed;

public final class ProviderThreadLocal extends ThreadLocal {
    public final androidx.emoji2.text.flatbuffer.a_2 source;

    public ProviderThreadLocal(androidx.emoji2.text.flatbuffer.a_2 source) {
        this.source = source;
    }

    @Override
    public final Object initialValue() {
        return this.source.get();
    }
}
