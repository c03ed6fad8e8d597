/*
 * Sends error messages to Android's log at error level under the Measurement tag.
 */
package measurement;

import android.util.Log;

public final class Logger {
    public final Channel error = new Channel();

    public static final class Channel {
        public void log(String message) {
            Log.e("Measurement", message);
        }
    }
}
