/*
 * Opaque span handle; the constructor discards its id and stores nothing.
 */
package app.trace;

public final class TraceSpan {
    TraceSpan(long id) {
    }
}
