/*
 * Memoises another provider's result and is built only through the static of factory, because the
 * constructor is private.
 */
package cache

import inject.InstanceProvider

// Asks its provider once, on the first get, and keeps the value.
class CachedProvider private constructor(@JvmField val provider: InstanceProvider) : InstanceProvider {
    /**
     * Kept separate from value so that a null result is cached too, instead of the provider being
     * asked again.
     */
    private var asked = false
    private var value: Any? = null

    @Synchronized
    override fun get(): Any? {
        if (!asked) {
            value = provider.get()
            asked = true
        }
        return value
    }

    companion object {
        @JvmStatic
        fun of(provider: InstanceProvider): CachedProvider = CachedProvider(provider)
    }
}
