/*
 * Groups InstanceProviders under an integer kind: a pair, one optional source, or an ordered list
 * of two, three or five parts. Only the pair, SimpleProvider's primary form and the five-part list
 * take a kind from the caller; the other forms use 0.
 */
package providers

import inject.InstanceProvider

class PairProvider(
    @JvmField val first: InstanceProvider,
    @JvmField val second: InstanceProvider,
    @JvmField val kind: Int
) : InstanceProvider

class SimpleProvider(@JvmField val source: InstanceProvider?, @JvmField val kind: Int) : InstanceProvider {
    constructor() : this(null, 0)
}

class CompositeProvider private constructor(
    @JvmField val parts: List<InstanceProvider>,
    @JvmField val kind: Int
) : InstanceProvider {
    constructor(a: InstanceProvider, b: InstanceProvider) : this(listOf(a, b), 0)

    constructor(a: InstanceProvider, b: InstanceProvider, c: InstanceProvider) : this(listOf(a, b, c), 0)

    constructor(
        a: InstanceProvider, b: InstanceProvider, c: InstanceProvider, d: InstanceProvider, e: InstanceProvider,
        kind: Int
    ) : this(listOf(a, b, c, d, e), kind)
}
