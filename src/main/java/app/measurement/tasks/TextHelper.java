/*
 * Tests a string for null or empty; the private constructor blocks instantiation.
 */
package app.measurement.tasks;

public final class TextHelper {
    private TextHelper() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
