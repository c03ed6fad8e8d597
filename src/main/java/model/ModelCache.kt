/*
 * Holds a cache size as a long and re-exports loader types under model-package names.
 */
package model

class ModelCache(@JvmField val size: Long)

typealias ModelLoader = loaders.ModelLoader<*, *>
typealias DataSource = loaders.LoaderFactory
typealias FetcherFactory = loader.FetcherFactory
typealias LoaderRegistry = loaders.LoaderRegistry
typealias ResourceLoader = loaders.ResourceLoader
