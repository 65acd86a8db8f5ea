/*
 * Fallback tracing backend in which every method does nothing or returns the shared NO_TAG or
 * NO_SPAN sentinel. The constructor accepts only the NO_TAG instance, by reference, and throws
 * AssertionError for any other tag.
 */
package app.trace;

/**
 * No-op backend used when no real implementation can be loaded.
 */
public class TraceBackend {
    protected TraceBackend(TraceTag tag) {
        if (tag != NO_TAG) {
            throw new AssertionError("nope");
        }
    }

    protected TraceTag createTag(String taskName, long nanoTime) {
        return NO_TAG;
    }

    protected void startSpan(String taskName, TraceTag tag) {
    }

    protected void stopSpan(TraceSpan span) {
    }

    protected TraceSpan currentSpan() {
        return NO_SPAN;
    }

    protected void recordEvent(String eventName) {
    }

    protected void startTask(String taskName, TraceTag tag) {
    }

    protected void recordMarker(String markerName) {
    }

    protected void stopTask(String taskName, TraceTag tag) {
    }

    /**
     * Both sentinels use Long.MIN_VALUE; the same value also means "no explicit time" in
     * Tracer.createTag.
     */
    static final TraceTag NO_TAG = new TraceTag("", Long.MIN_VALUE);

    static final TraceSpan NO_SPAN = new TraceSpan(Long.MIN_VALUE);
}
