package app.trace;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TracerTest {

    /** Without a backend every Tracer call is a no-op handing out the one shared tag and span. */
    @Test
    public void callsAreNoOpsWithoutBackend() {
        // No backend is set, so every tag and span is the shared NO_TAG or NO_SPAN, and the calls
        // below change nothing.
        TraceTag tag = Tracer.createTag("load");
        assertSame(TraceBackend.NO_TAG, tag);
        assertSame(tag, Tracer.createTagAt("draw", 42L));
        TraceSpan span = Tracer.currentSpan();
        assertSame(TraceBackend.NO_SPAN, span);

        Tracer.startTask("task", tag);
        Tracer.startSpan("span", tag);
        Tracer.recordEvent("event");
        Tracer.recordMarker("marker");
        assertSame(span, Tracer.currentSpan());
        Tracer.stopSpan(span);
        Tracer.stopTask("task", tag);
        assertSame(span, Tracer.currentSpan());
    }
}
