/*
 * Tracks an analytics session: the api key, the user and session ids, and a list of queued events.
 * Each event is stamped with the user and session that are current when it is queued. Storage
 * writes single values to SharedPreferences, and Identity only keeps the config store it is given.
 * sessionId and lastEventTime start at -1 until they are set from outside.
 */
package app.measurement.tasks;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class Session {
    public String apiKey;
    public String userId;
    public boolean trackingSessionEvents;
    /**
     * Starts at -1, so an event queued before this is set records -1 as its session.
     */
    public long sessionId = -1;
    public long lastEventTime = -1;
    public final Storage storage;
    public final Identity identity;
    public final List<Event> events = new ArrayList<>();

    public Session(String apiKey, SharedPreferences preferences, store.ConfigStore store) {
        this.apiKey = apiKey;
        this.storage = new Storage(preferences);
        this.identity = new Identity(store);
    }

    // Queues the event with the user and session it belongs to at the time it is sent.
    public void sendSessionEvent(String type) {
        events.add(new Event(type, userId, sessionId));
    }

    public void onSessionStart(long time) {
        // Stores the start time under the last_event_time key in preferences; the lastEventTime
        // field itself is left unchanged.
        storage.putLong("last_event_time", time);
    }

    public static final class Event {
        public final String type;
        public final String userId;
        public final long sessionId;

        public Event(String type, String userId, long sessionId) {
            this.type = type;
            this.userId = userId;
            this.sessionId = sessionId;
        }
    }

    public static final class Storage {
        public final SharedPreferences preferences;

        public Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putString(String key, String value) {
            // apply writes in the background, so the value may not be on disk yet when this
            // returns.
            preferences.edit().putString(key, value).apply();
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public static final class Identity {
        public final store.ConfigStore store;

        public Identity(store.ConfigStore store) {
            this.store = store;
        }
    }
}
