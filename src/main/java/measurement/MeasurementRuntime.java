/*
 * Holds the logger; ensureInitialized fails fast with IllegalStateException when it is given a
 * null logger.
 */
package measurement;

public final class MeasurementRuntime {
    public final Logger logger;

    public MeasurementRuntime(Logger logger) {
        this.logger = logger;
    }

    public static void ensureInitialized(Logger logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
