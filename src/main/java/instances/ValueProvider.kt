/*
 * get always returns the constructor's value; kind is only stored.
 */
package instances

import inject.InstanceProvider

class ValueProvider(@JvmField val value: Any?, @JvmField val kind: Int) : InstanceProvider {
    override fun get(): Any? = value
}
