/*
 * Holds a single integer size, fixed at construction.
 */
package pool

class ObjectPool(@JvmField val size: Int)
