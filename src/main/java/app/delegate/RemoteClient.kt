/*
 * Wraps a RemoteService and hands it back through getService, typed only as Any.
 */
package app.delegate

class RemoteClient(private val service: RemoteService) {
    fun getService(): Any = service
}
