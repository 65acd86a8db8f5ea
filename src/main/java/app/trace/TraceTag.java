/*
 * Opaque tag handle; the constructor discards its name and time.
 */
package app.trace;

public final class TraceTag {
    TraceTag(String name, long time) {
    }
}
