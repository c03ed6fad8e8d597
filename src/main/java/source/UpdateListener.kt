/*
 * Declares a callback interface whose single method, postUpdate, takes no arguments and returns
 * nothing.
 */
package source

interface UpdateListener {
    fun postUpdate()
}
