/*
 * A Runnable that packs one of several deferred jobs into four untyped fields and a flag, and
 * picks the job in run() from the integer type. The session constructor always sets type 0 and the
 * callback constructor always sets type 1, while the service-client constructor takes its type
 * from the caller. The task keeps no state of its own; it acts on the sessions, callback or
 * service client handed to it when run() is called.
 */
package app.measurement.tasks;

import com.google.android.gms.common.internal.Preconditions;
import measurement.ClientInfo;
import measurement.ConditionalPropertyParcel;
import measurement.EventParcel;
import measurement.Logger;
import measurement.MeasurementRuntime;
import measurement.RemoteService;
import measurement.ServiceClient;
import measurement.UserPropertyParcel;
import model.ConfigSnapshot;
import parcel.ParcelPayload;
import results.ResultCallback;
import store.ConfigStore;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MeasurementTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 to 3 falls to the conditional user
     * property branch.
     */
    public final int type;
    public final Object payload;
    public final Object target;
    public final Object source;
    /**
     * Means something different per type: for 0 it starts a new session, for 1 false reports not
     * implemented, and for the others true sends null instead of the parcel.
     */
    public final boolean flag;

    /**
     * run() treats payload as a ServiceClient, source as ClientInfo and target as the parcel
     * whenever type is not 0 or 1.
     */
    public MeasurementTask(ServiceClient serviceClient, ClientInfo clientInfo, boolean flag, ParcelPayload parcel, int type) {
        this.type = type;
        this.payload = serviceClient;
        this.source = clientInfo;
        this.flag = flag;
        this.target = parcel;
    }

    /**
     * The result is kept in payload and the exception in target; run() checks the exception first.
     */
    public MeasurementTask(boolean flag, ResultCallback resultCallback, Exception exception, Serializable result) {
        this.type = 1;
        this.flag = flag;
        this.source = resultCallback;
        this.target = exception;
        this.payload = result;
    }

    /**
     * The first session goes to target and the second to source: in run(), source supplies the API
     * key check, the user id field and the config store, while target gets the session events,
     * storage and new session id.
     */
    public MeasurementTask(Session session, Session session2, boolean flag, String userId) {
        this.type = 0;
        this.source = session2;
        this.payload = userId;
        this.flag = flag;
        this.target = session;
    }

    @Override
    public final void run() {
        // What each field holds depends on which constructor set type, so the casts below are only
        // valid for the matching case.
        // 0 sets the user id, 1 delivers a result, the others forward a parcel to the measurement service
        switch (type) {
            case 0:
                Session session = (Session) source;
                // With an empty key the whole branch is skipped, so neither session nor the store
                // changes.
                if (!TextHelper.isEmpty(session.apiKey)) {
                    Session session2 = (Session) target;
                    // The old session is closed before the user id changes, so its end event is
                    // sent while the previous id is still set.
                    if (flag && session2.trackingSessionEvents) {
                        session2.sendSessionEvent("session_end");
                    }
                    session.userId = (String) payload;
                    session2.storage.putString("user_id", (String) payload);
                    if (flag) {
                        // One timestamp feeds all three values, so a clock of 5000 ms sets
                        // sessionId, lastEventTime and previous_session_id to 5000.
                        long jCurrentTimeMillis = System.currentTimeMillis();
                        session2.sessionId = jCurrentTimeMillis;
                        session2.lastEventTime = jCurrentTimeMillis;
                        session2.storage.putLong("previous_session_id", jCurrentTimeMillis);
                        session2.onSessionStart(jCurrentTimeMillis);
                        if (session2.trackingSessionEvents) {
                            session2.sendSessionEvent("session_start");
                        }
                    }
                    ConfigStore configStore = session.identity.store;
                    // read the current snapshot under the store's read lock
                    ReentrantReadWriteLock.ReadLock readLock = configStore.lock.readLock();
                    readLock.lock();
                    ConfigSnapshot snapshot;
                    try {
                        snapshot = configStore.current;
                    } finally {
                        readLock.unlock();
                    }
                    // The new snapshot copies the properties and settings just read and replaces
                    // only the user id.
                    configStore.update(new ConfigSnapshot((String) payload, snapshot.properties, snapshot.settings));
                }
                break;
            case 1:
                ResultCallback resultCallback = (ResultCallback) source;
                // With flag false the callback hears notImplemented whatever the result or
                // exception.
                if (!flag) {
                    resultCallback.notImplemented();
                } else {
                    Exception exc = (Exception) target;
                    // An exception wins: its stack trace is printed and its message goes to error
                    // with code "exception"; only without one is payload sent as success.
                    if (exc != null) {
                        exc.printStackTrace();
                        resultCallback.error(null, "exception", exc.getMessage());
                    } else {
                        resultCallback.success(payload);
                    }
                }
                break;
            case 2:
                ServiceClient serviceClient = (ServiceClient) payload;
                RemoteService remoteService = serviceClient.service;
                // Without a bound service the data is dropped and only an error is logged.
                if (remoteService == null) {
                    Logger logger = serviceClient.host.logger;
                    MeasurementRuntime.ensureInitialized(logger);
                    logger.error.log("Discarding data. Failed to set user property");
                } else {
                    ClientInfo clientInfo = (ClientInfo) source;
                    // A null ClientInfo throws NullPointerException here, before anything is
                    // dispatched.
                    Preconditions.checkNotNull(clientInfo);
                    // onDispatched runs only after a dispatch that reached the service.
                    serviceClient.dispatch(remoteService, flag ? null : (UserPropertyParcel) target, clientInfo);
                    serviceClient.onDispatched();
                }
                break;
            case 3:
                ServiceClient serviceClient2 = (ServiceClient) payload;
                RemoteService remoteService2 = serviceClient2.service;
                if (remoteService2 == null) {
                    Logger logger2 = serviceClient2.host.logger;
                    MeasurementRuntime.ensureInitialized(logger2);
                    logger2.error.log("Discarding data. Failed to send event to service");
                } else {
                    ClientInfo clientInfo2 = (ClientInfo) source;
                    Preconditions.checkNotNull(clientInfo2);
                    serviceClient2.dispatch(remoteService2, flag ? null : (EventParcel) target, clientInfo2);
                    serviceClient2.onDispatched();
                }
                break;
            // Negative types and any value above 3 end here.
            default:
                ServiceClient serviceClient3 = (ServiceClient) payload;
                RemoteService remoteService3 = serviceClient3.service;
                if (remoteService3 == null) {
                    Logger logger3 = serviceClient3.host.logger;
                    MeasurementRuntime.ensureInitialized(logger3);
                    logger3.error.log("Discarding data. Failed to send conditional user property to service");
                } else {
                    ClientInfo clientInfo3 = (ClientInfo) source;
                    Preconditions.checkNotNull(clientInfo3);
                    serviceClient3.dispatch(remoteService3, flag ? null : (ConditionalPropertyParcel) target, clientInfo3);
                    serviceClient3.onDispatched();
                }
                break;
        }
    }
}
