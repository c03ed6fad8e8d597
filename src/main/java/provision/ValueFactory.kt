/*
 * Produces a non-null delegate object each time createDelegate is called.
 */
package provision

interface ValueFactory {
    fun createDelegate(): Any
}
