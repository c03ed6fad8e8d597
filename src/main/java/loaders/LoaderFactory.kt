/*
 * createLoader and buildLoader forward to each other, so one of them must be overridden; onDestroy
 * does nothing by default.
 */
package loaders

// One method under two names: an implementation overrides either.
interface LoaderFactory {
    fun createLoader(registry: LoaderRegistry): ModelLoader<*, *> = buildLoader(registry)

    fun buildLoader(registry: LoaderRegistry): ModelLoader<*, *> = createLoader(registry)

    fun onDestroy() {}
}
