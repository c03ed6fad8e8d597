/*
 * Wraps a ComponentHandle in a holder with a single immutable field visible to Java.
 */
package wrapper

import component.ComponentHandle

class HandleWrapper(@JvmField val handle: ComponentHandle)
