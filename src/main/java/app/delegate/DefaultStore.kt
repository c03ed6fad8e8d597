/*
 * Holds one integer capacity, fixed when the store is built and exposed as a field.
 */
package app.delegate

class DefaultStore(@JvmField val capacity: Int)
