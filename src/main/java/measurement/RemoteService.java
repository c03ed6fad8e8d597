/*
 * Sends one payload to the remote side together with the caller's client info.
 */
package measurement;

import parcel.ParcelPayload;

public interface RemoteService {
    void send(ParcelPayload payload, ClientInfo clientInfo);
}
