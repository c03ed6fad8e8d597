/*
 * A payload pairing a property name and value with the name of the event that triggers it, all
 * fixed at construction.
 */
package measurement;

import parcel.ParcelPayload;

public final class ConditionalPropertyParcel extends ParcelPayload {
    public final String name;
    public final Object value;
    public final String triggerEventName;

    public ConditionalPropertyParcel(String name, Object value, String triggerEventName) {
        this.name = name;
        this.value = value;
        this.triggerEventName = triggerEventName;
    }
}
