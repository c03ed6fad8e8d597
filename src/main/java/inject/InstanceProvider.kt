/*
 * Each default forwards to the other, so an implementation must override at least one of them.
 */
package inject

// One method under two names: implement either one.
interface InstanceProvider {
    fun get(): Any? = createConfig()

    fun createConfig(): Any? = get()
}
