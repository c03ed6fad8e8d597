/*
 * Declares a start call and a shutdown call for components that have a lifecycle.
 */
package lifecycle

interface Startable {
    fun start()

    fun shutdown()
}
