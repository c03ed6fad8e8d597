/*
 * A payload made of one event name with its parameters in a Bundle, both fixed at construction.
 */
package measurement;

import android.os.Bundle;

import parcel.ParcelPayload;

public final class EventParcel extends ParcelPayload {
    public final String name;
    public final Bundle params;

    public EventParcel(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
