/*
 * Describes constructors by simple names: for example, a Point(int, int) constructor yields
 * "Point(int, int)", and a no-argument one yields "Point()".
 */
package reflection

import java.lang.reflect.AccessibleObject
import java.lang.reflect.Constructor

object ReflectionSupport {
    // Opens a member to reflective access.
    @JvmField
    val accessor: (AccessibleObject) -> Unit = { it.isAccessible = true }

    // "Name(ParamType, …)" with simple names
    @JvmStatic
    fun describe(constructor: Constructor<*>): String =
        constructor.declaringClass.simpleName + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
