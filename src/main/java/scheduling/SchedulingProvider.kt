/*
 * Builds a SchedulingProvider from three or four providers, which the secondary constructors pack
 * into the read-only parts list in call order.
 */
package scheduling

import inject.InstanceProvider

class SchedulingProvider private constructor(@JvmField val parts: List<InstanceProvider>) : InstanceProvider {
    constructor(a: InstanceProvider, b: InstanceProvider, c: InstanceProvider) : this(listOf(a, b, c))

    constructor(a: InstanceProvider, b: InstanceProvider, c: InstanceProvider, d: InstanceProvider) :
        this(listOf(a, b, c, d))
}
