/*
 * Re-exports the loaders package's loader types under this package's names.
 */
package loader

typealias ModelLoader = loaders.ModelLoader<*, *>
typealias ModelLoaderFactory = loaders.LoaderFactory
typealias LoaderRegistry = loaders.LoaderRegistry
typealias ResourceLoader = loaders.ResourceLoader
