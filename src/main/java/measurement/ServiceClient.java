/*
 * Sends payloads through a service supplied on each call and timestamps dispatches when told to.
 */
package measurement;

import android.os.SystemClock;

import parcel.ParcelPayload;

public final class ServiceClient {
    public final MeasurementRuntime host;
    // null while not connected
    public volatile RemoteService service;
    /**
     * Milliseconds since boot from elapsedRealtime, so wall-clock changes do not affect it; it
     * stays 0 until the first onDispatched.
     */
    public volatile long lastDispatchTime;

    public ServiceClient(MeasurementRuntime host) {
        this.host = host;
    }

    public void dispatch(RemoteService service, ParcelPayload payload, ClientInfo clientInfo) {
        service.send(payload, clientInfo);
    }

    public void onDispatched() {
        lastDispatchTime = SystemClock.elapsedRealtime();
    }
}
