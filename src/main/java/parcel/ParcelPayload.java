/*
 * An abstract base with no members, shared by every payload that the remote service sends.
 */
package parcel;

public abstract class ParcelPayload {
}
