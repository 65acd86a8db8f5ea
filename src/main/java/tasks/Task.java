package tasks;

/**
 * A pending result of type T (HttpResult hands one out).
 */
public interface Task<T> {
}
