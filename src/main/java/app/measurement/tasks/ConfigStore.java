/*
 * Gives one shared, process-wide instance whose volatile config any thread can read or replace.
 */
package app.measurement.tasks;

public final class ConfigStore {
    private static final ConfigStore CURRENT = new ConfigStore();

    public volatile Object config;

    public static ConfigStore current() {
        return CURRENT;
    }
}
