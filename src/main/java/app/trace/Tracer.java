/*
 * Every public method forwards to one backend chosen once, during static initialization. That
 * backend is either an instance of the named class, if it loads, extends TraceBackend and can be
 * built from NO_TAG, or else the no-op TraceBackend.
 */
package app.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static entry points for tags, spans, tasks, events and markers.
 * Calls are forwarded to a backend loaded reflectively at class load,
 * or to the no-op backend if none can be loaded.
 */
public final class Tracer {
    private Tracer() {
    }

    public static TraceTag createTag(String tagName) {
        // Long.MIN_VALUE is passed as the time when the caller gives none.
        return impl.createTag(tagName, Long.MIN_VALUE);
    }

    public static TraceTag createTagAt(String tagName, long nanoTime) {
        return impl.createTag(tagName, nanoTime);
    }

    public static void startSpan(String spanName, TraceTag tag) {
        impl.startSpan(spanName, tag);
    }

    public static void stopSpan(TraceSpan span) {
        impl.stopSpan(span);
    }

    public static TraceSpan currentSpan() {
        return impl.currentSpan();
    }

    public static void recordEvent(String eventName) {
        impl.recordEvent(eventName);
    }

    public static void startTask(String taskName, TraceTag tag) {
        impl.startTask(taskName, tag);
    }

    public static void recordMarker(String markerName) {
        impl.recordMarker(markerName);
    }

    public static void stopTask(String taskName, TraceTag tag) {
        impl.stopTask(taskName, tag);
    }

    private static final TraceBackend impl;

    static {
        TraceBackend perfMarkBackend = null;
        // A failure to load the class for any reason other than its absence is logged as a
        // warning.
        Level failureLogLevel = Level.WARNING;
        Throwable failure;
        Class<?> secretClass;
        try {
            // The implementation is looked up by name, so it stays optional
            secretClass = Class.forName("io.perfmark.impl.SecretPerfMarkImpl$PerfMarkImpl");
            failure = null;
        } catch (ClassNotFoundException e) {
            // An absent implementation is expected, so it is logged only at FINE.
            failureLogLevel = Level.FINE;
            failure = e;
            secretClass = null;
        } catch (Throwable t) {
            failure = t;
            secretClass = null;
        }

        if (secretClass != null) {
            try {
                // asSubclass throws if the class does not extend TraceBackend, and getConstructor
                // throws if no public TraceTag constructor exists; either error is caught below
                // and leads to the fallback.
                perfMarkBackend = secretClass.asSubclass(TraceBackend.class)
                        .getConstructor(TraceTag.class).newInstance(TraceBackend.NO_TAG);
            } catch (Throwable t) {
                failure = t;
            }
        }

        // Any failure above leaves perfMarkBackend null, so impl always ends up non-null.
        impl = perfMarkBackend == null ? new TraceBackend(TraceBackend.NO_TAG) : perfMarkBackend;

        // Logging comes after impl is assigned, so a load failure is reported without stopping
        // class initialization.
        if (failure != null) {
            Logger logger = Logger.getLogger(Tracer.class.getName());
            logger.log(failureLogLevel, "Error during PerfMark.<clinit>", failure);
        }
    }
}
