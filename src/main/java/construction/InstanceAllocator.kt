/*
 * The single enum value looks up Unsafe and its allocateInstance method once, when the enum is
 * initialised, and then calls that method reflectively for each allocation.
 */
package construction

// Creates instances without running a constructor, through sun.misc.Unsafe.allocateInstance.
enum class InstanceAllocator {
    DEFAULT;

    private val unsafeClass = Class.forName("sun.misc.Unsafe")
    private val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    private val allocateInstance = unsafeClass.getMethod("allocateInstance", Class::class.java)

    /**
     * No field initialisers of the type run, so every field keeps its default value.
     */
    fun allocate(type: Class<*>): Any = allocateInstance.invoke(unsafe, type)
}
