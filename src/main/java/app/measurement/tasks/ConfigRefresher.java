/*
 * Declares a single callback for resetting the session configuration; implementations decide what
 * resetting does.
 */
package app.measurement.tasks;

public interface ConfigRefresher {
    void resetSessionConfig();
}
