/*
 * A payload made of one user property name and its value of any type.
 */
package measurement;

import parcel.ParcelPayload;

public final class UserPropertyParcel extends ParcelPayload {
    public final String name;
    public final Object value;

    public UserPropertyParcel(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
