/*
 * Holds the providers and the two clock functions from which an uploader is built. Every field is
 * lateinit, so reading one before it is assigned throws UninitializedPropertyAccessException.
 */
package uploading

import inject.InstanceProvider

class UploaderProvider : InstanceProvider {
    lateinit var contextProvider: InstanceProvider
    lateinit var backendRegistryProvider: InstanceProvider
    lateinit var eventStoreProvider: InstanceProvider
    lateinit var schedulerProvider: InstanceProvider
    lateinit var executorProvider: InstanceProvider
    lateinit var lockProvider: InstanceProvider
    lateinit var primaryClock: () -> Long
    lateinit var secondaryClock: () -> Long
    lateinit var statusProvider: InstanceProvider
}
