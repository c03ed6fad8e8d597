/*
 * Owns one State whose volatile config can be read and replaced across threads.
 */
package app.measurement.tasks;

public final class TaskRunner {
    public final State state = new State();

    public static final class State {
        public volatile Object config;
    }
}
