/*
 * Carries the app id that is passed alongside each payload sent to the remote service.
 */
package measurement;

public final class ClientInfo {
    public final String appId;

    public ClientInfo(String appId) {
        this.appId = appId;
    }
}
