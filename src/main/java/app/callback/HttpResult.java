/*
 * Declares one contract, load, which returns a Task carrying a String result.
 */
package app.callback;

import tasks.Task;

public interface HttpResult {
    Task<String> load();
}
