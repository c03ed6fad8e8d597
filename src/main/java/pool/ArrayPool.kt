/*
 * acquire and release both synchronise on the pool instance.
 */
package pool

// Keeps released arrays and hands them out again.
class ArrayPool {
    private val free = ArrayList<Any>()

    // A kept array of the type and at least the size, else a new one of exactly the size.
    @Synchronized
    fun acquire(type: Class<*>, size: Int): Any {
        // First fit rather than best fit: a request for 10 elements can take a kept array of 1000.
        val found = free.firstOrNull { type.isInstance(it) && java.lang.reflect.Array.getLength(it) >= size }
        if (found != null) {
            free.remove(found)
            return found
        }
        // type must be an array class, such as IntArray's class, whose component type sizes the
        // new array.
        return java.lang.reflect.Array.newInstance(type.componentType, size)
    }

    @Synchronized
    fun release(array: Any) {
        free.add(array)
    }
}
