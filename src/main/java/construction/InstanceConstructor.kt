/*
 * Builds one instance on each call; the result may be null.
 */
package construction

interface InstanceConstructor {
    fun construct(): Any?
}
