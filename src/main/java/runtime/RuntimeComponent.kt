/*
 * Holds the late-initialized providers of a runtime component, along with one shared
 * ExecutorFactory provider; reading any provider field before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package runtime

import inject.InstanceProvider

// The providers of the runtime component, as WorkmanagerCallHandler.buildComponent wires them.
class RuntimeComponent {
    lateinit var executorProvider: InstanceProvider
    lateinit var contextProvider: InstanceProvider
    lateinit var backendRegistryProvider: InstanceProvider
    lateinit var storeNameProvider: InstanceProvider
    lateinit var eventStoreProvider: InstanceProvider
    lateinit var runtimeProvider: InstanceProvider
}

/**
 * The private constructor leaves the companion's instance as the only ExecutorFactory there is.
 */
class ExecutorFactory private constructor() : InstanceProvider {
    companion object {
        @JvmField
        val instance = ExecutorFactory()
    }
}
